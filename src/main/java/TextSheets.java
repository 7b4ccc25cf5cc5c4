/**
 * Sheet file names: GameUtil reads entry N from "/text/" plus that name.
 */
public interface TextSheets
{
	public static String[] sheetNames = 
	{
	 "INFO.string"
	};
}
