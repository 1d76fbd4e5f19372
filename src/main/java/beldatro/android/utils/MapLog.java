package beldatro.android.utils;

// Logging is disabled: every method intentionally does nothing.
public class MapLog 
{
	/**
	 * Messages are discarded, so no output here can be relied on.
	 */
	public static void d( String strTag, String strMessage )
	{ }
	
	public static void e( String strTag, String strMessage )
	{ }
	
	public static void i( String strTag, String strMessage )
	{ }
	
	public static void v( String strTag, String strMessage )
	{ }
}
