/*
 * Checks lookups in the definition registry built for one service: names match without regard to
 * case but need their extension, null gives null, and an unknown service gives an empty registry.
 */
package LannoRo;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SchemaRegistryTest {
	@Test
	public void xeroDefinitions() throws Exception {
		SchemaRegistry registry = SchemaRegistry.forXero();
		assertTrue(registry.getDefinition("accounts.rsd").contains("<rsb:info title=\"Accounts\""));
		assertNull(registry.getDefinition("Accounts"));
		assertNull(registry.getDefinition(null));
		String[] names = registry.getDefinitionNames();
		Arrays.sort(names);
		// The sorted list holds 21 upper-cased names, with ACCOUNTS.RSD first, and it includes
		// .RSB scripts as well as .RSD tables.
		assertEquals(21, names.length);
		assertEquals("ACCOUNTS.RSD", names[0]);
		assertTrue(Arrays.asList(names).contains("REFRESHOAUTHACCESSTOKEN.RSB"));
		assertTrue(SchemaRegistry.forService("xero").hasDefinition("Invoices.RSD"));
	}

	@Test
	public void unknownServiceIsEmpty() throws Exception {
		SchemaRegistry registry = SchemaRegistry.forService("Nowhere");
		assertEquals(0, registry.getDefinitionNames().length);
		assertFalse(registry.hasDefinition("ACCOUNTS.RSD"));
	}
}
