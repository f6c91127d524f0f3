package LannoRo;

/**
 * Runs the SQL in the input "query" exactly as BaseExecuteStatement does.
 */
public class BaseGetData extends BaseExecuteStatement {
}
