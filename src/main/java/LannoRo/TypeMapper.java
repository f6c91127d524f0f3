package LannoRo;

import java.sql.Types;

/**
 * Maps the xs types of the table scripts to java.sql.Types, their names and Java class names;
 * any other type counts as string.
 */
class TypeMapper {
	private static final String[] XS_TYPES = { "string", "int", "double", "boolean", "datetime" };

	private static final int[] SQL_TYPES = { Types.VARCHAR, Types.INTEGER, Types.DOUBLE, Types.BOOLEAN, Types.TIMESTAMP };

	private static final String[] TYPE_NAMES = { "VARCHAR", "INTEGER", "DOUBLE", "BOOLEAN", "TIMESTAMP" };

	private static final String[] CLASS_NAMES = { "java.lang.String", "java.lang.Integer", "java.lang.Double",
			"java.lang.Boolean", "java.sql.Timestamp" };

	static int getSqlType(String xsType) {
		for (int i = 0; i < XS_TYPES.length; i++) {
			if (XS_TYPES[i].equalsIgnoreCase(xsType))
				return SQL_TYPES[i];
		}
		return Types.VARCHAR;
	}

	static String getTypeName(int sqlType) {
		return TYPE_NAMES[indexOf(sqlType)];
	}

	static String getClassName(int sqlType) {
		return CLASS_NAMES[indexOf(sqlType)];
	}

	private static int indexOf(int sqlType) {
		for (int i = 0; i < SQL_TYPES.length; i++) {
			if (SQL_TYPES[i] == sqlType)
				return i;
		}
		return 0;
	}
}
