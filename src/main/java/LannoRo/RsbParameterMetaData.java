/*
 * Answers JDBC parameter metadata from a list of RSBItem entries, reading their info: attributes
 * and mapping type names through TypeMapper. Parameter numbers are 1-based, and each maps to the
 * list entry with the same index, so entry 0 is never read as a parameter. A separate paramTypes
 * array holds types set by callers. setParameterCount can shrink the count and resets that array.
 */
package LannoRo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import belvomex.xero.RSBItem;

class RsbParameterMetaData implements ParameterMetaData {
    private static final String OUTPUT_TYPE = "output";
    List<RSBItem> items = null;
    private int paramCount;
    private int[] paramTypes;

    /**
     * The count starts at one less than the list size, so 4 items give parameters 1 to 3. An empty
     * list gives -1, and the array allocation then throws NegativeArraySizeException.
     */
    public RsbParameterMetaData(List<RSBItem> list) {
        items = list;
        paramCount = list.size() - 1;
        paramTypes = new int[paramCount];
    }

    public String getParameterName(int param) throws SQLException {
        checkIndex(param);
        try {
            RSBItem column = items.get(param);
            return column.getAttr("info:name");
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
    }

    public String getParameterClassName(int param) throws SQLException {
        checkIndex(param);
        int type = getParameterType(param);
        return TypeMapper.getClassName(type);
    }

    public int getParameterCount() throws SQLException {
        return paramCount;
    }

    /**
     * Only an info:type equal to "output" yields an out parameter; a missing attribute compares
     * unequal and yields in.
     */
    public int getParameterMode(int param) throws SQLException {
        checkIndex(param);
        RSBItem column = items.get(param);
        try {
            if (OUTPUT_TYPE.equals(column.getAttr("info:type")))
                return ParameterMetaData.parameterModeOut;
            return ParameterMetaData.parameterModeIn;
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
    }

    public int getParameterType(int param) throws SQLException {
        checkIndex(param);
        try {
            RSBItem column = items.get(param);
            String typeName = column.getAttr("info:datatype");
            // A missing or empty datatype falls back to "string" before the TypeMapper lookup.
            if ((typeName == null) || (typeName.length() <= 0))
                typeName = "string";
            return TypeMapper.getSqlType(typeName);
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
    }

    public String getParameterTypeName(int param) throws SQLException {
        checkIndex(param);
        int type = getParameterType(param);
        return TypeMapper.getTypeName(type);
    }

    /**
     * A null columnsize becomes 2000. The parse runs outside the try, so an empty or non-numeric
     * value escapes as NumberFormatException rather than SQLException.
     */
    public int getPrecision(int param) throws SQLException {
        checkIndex(param);
        RSBItem column = items.get(param);
        String sPrecision = null;
        try {
            sPrecision = column.getAttr("info:columnsize");
            if (sPrecision == null)
                sPrecision = "2000";
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
        return Integer.valueOf(sPrecision).intValue();
    }

    /**
     * A missing scale returns 6; as in getPrecision, a non-numeric value throws
     * NumberFormatException from the parse.
     */
    public int getScale(int param) throws SQLException {
        checkIndex(param);
        RSBItem column = items.get(param);
        String number = null;
        try {
            number = column.getAttr("info:scale");
            if (number == null)
                return 6;
        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
        return Integer.valueOf(number).intValue();
    }

    /**
     * Returns the same value for every param, without an index check.
     */
    public int isNullable(int param) throws SQLException {
        return ParameterMetaData.parameterNullable;
    }

    public boolean isSigned(int param) throws SQLException {
        return true;
    }

    /**
     * Accepts 0 to items.size() - 1 and allocates a fresh paramTypes array, discarding every type
     * set before.
     */
    void setParameterCount(int count) throws SQLException {
        if ((count < 0) || (count >= items.size()))
            throw new SQLException("Procedure may have at most " + items.size() + " parameters.");
        paramCount = count;
        paramTypes = new int[count];
    }

    /**
     * Parameter n is read from paramTypes[n - 1], so parameter 1 is at index 0.
     */
    int getParameterTypeOrDefault(int param) throws SQLException {
        checkIndex(param);
        // A type that was never set reads as 0 and is reported as Types.VARCHAR.
        if (paramTypes[(param - 1)] == 0)
            return Types.VARCHAR;
        return paramTypes[(param - 1)];
    }

    /**
     * Storing 0 cannot be told apart from never setting the type, so it later reads as VARCHAR.
     */
    void setParameterType(int sequence, int type) throws SQLException {
        checkIndex(sequence);
        paramTypes[(sequence - 1)] = type;
    }

    /**
     * Only this object itself can be unwrapped, as any interface or class it implements.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (isWrapperFor(iface))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Checks against the current count, so the valid range shrinks after setParameterCount.
     */
    void checkIndex(int sequence) throws SQLException {
        int count = getParameterCount();
        if ((sequence < 1) || (sequence > count))
            throw new SQLException("ParameterMetaData: Index [" + sequence + "] is out of range.");
    }
}
