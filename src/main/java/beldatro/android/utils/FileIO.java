/*
 * Saves, reads, lists, measures and deletes files and folders through java.io.File, reporting
 * failure as return values (0, null) instead of exceptions. Listing creates a missing folder
 * first, and the recursive size and delete methods walk subfolders depth first.
 */
package beldatro.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

public class FileIO
{
	
	/**
	 * Never overwrites: an existing file returns 0. A return of 0 therefore means the file already
	 * existed, the write failed, or the data was empty.
	 */
	public static int fileSave( String strFilePath, byte[] btData )
	{
		File f = new File(strFilePath);
		if(  f.exists() )
			return 0;
		
		FileOutputStream fos = null ;
		
		int resultFileSize = 0 ;
		try
		{
			
		
			fos = new FileOutputStream(f) ;
			
			resultFileSize = btData.length ;
			fos.write(btData) ;
			
			fos.flush() ;
			fos.close() ;
			
			fos = null ;
			
		}
		catch (IOException e)
		{
			if( fos != null )
			{
				try { fos.close() ; } catch (IOException ce) { }
			}
			// Deletes the partly written file so a failed save leaves no truncated file behind.
			f.delete() ;
			resultFileSize = 0 ;
		}
		
		return resultFileSize ;
	}
	
	/**
	 * The folder is the path joined directly to the name with no separator, so the path must end
	 * in '/'. For example, "/c/" plus "t" plus "a.png" gives the folder "/c/t" and the file
	 * "/c/t/a.png".
	 */
	public static void fileSave( String strFilePath, String strFileName, String strFileSuffix, byte[] btData )
	{
		
		FileIO.checkFolder(strFilePath + strFileName);
		
		FileIO.fileSave(strFilePath + strFileName + "/" + strFileSuffix, btData);
	}
	
	/**
	 * Returns null when the file is missing or any read fails; otherwise returns the bytes read.
	 */
	public static byte[] fileRead( String strFilePath )
	{
		File file = new File( strFilePath ) ;
		if( !file.exists( ) )
		{ return null ; }
		
		byte[] result = null ;
		
		FileInputStream fis = null ;
		try
		{
			fis = new FileInputStream(file) ;
			// The buffer is sized from available() and filled by a single read call.
			result = new byte[ fis.available() ] ;
			fis.read(result) ;
			fis.close() ;
			fis = null ;
		}
		catch(Exception ee)
		{
			if( fis != null )
			{
				try { fis.close() ; } catch (IOException ce) { }
			}
			result = null ;
		}
		
		return result ;
	}
	
	public static void checkFolder(String strDirPath)
	{
		File path = new File(strDirPath);
		
		
		if( !path.exists() )
		{ path.mkdirs() ; }
	}
	
	public static File[] getListFiles(String strDirPath)
	{ return getListFiles(strDirPath, false); }
	
	public static File[] getListFiles(String strDirPath, boolean sortDesc)
	{
		File path = new File(strDirPath);
		
		if( !path.exists() )
		{ path.mkdirs() ; }
		File[] files =  path.listFiles();
		
		if(sortDesc) {
			// Arrays.sort orders files by File's natural order, which compares path names,
			// ascending.
			Arrays.sort(files);
		}
		
		return files;
	}
	
	public static File[] getListFiles(String strDirPath, FilenameFilter aFilter)
	{
		File path = new File(strDirPath) ;
		
		if( !path.exists() )
		{ path.mkdirs() ; }
		
		return path.listFiles(aFilter) ;
	}
	
	public static void fileDelete( String strFilePath )
	{
		File dirFile = new File(strFilePath) ;
		dirFile.delete() ;
	}
	
	/**
	 * Adds up file lengths, recursing into each subfolder; a missing path counts as 0.
	 */
	public static long checkFolderSize(String strFilePath)
	{
		long result = 0 ;
		File dirFile = new File(strFilePath) ;
		
		if( !dirFile.exists() )
		{ return 0 ; }
		
		File[] folderlist = dirFile.listFiles() ;
		
		for(int i=0;i<folderlist.length;i++)
		{
			if(folderlist[i].isFile())
			{ result += folderlist[i].length() ; }
			else
			{ result += checkFolderSize( folderlist[i].getPath() ) ; }
		}
		
		return result ;
	}
	
	/**
	 * Deletes contents depth first because a folder is only removed once it is empty. Subfolders
	 * are always removed; the folder itself is removed only when bLast is true, so false just
	 * empties it.
	 */
	public static void folderDelete(String strFilePath, boolean bLast)
	{
		File dirFile = new File(strFilePath) ;
		
		if( !dirFile.exists() )
		{ return ; }
		
		File[] folderlist = dirFile.listFiles() ;
		
		for(int i=0;i<folderlist.length;i++)
		{
			if(folderlist[i].isFile())
			{ folderlist[i].delete() ; }
			else
			{ folderDelete( folderlist[i].getPath(), true ) ; }
		}
		
		if(bLast)
		{ dirFile.delete() ; }
	}

	public static boolean getExistFile(String strFilePath)
	{
		File dirFile = new File(strFilePath) ;
		
		if ( dirFile.exists() )
			return true;
		else
			return false;
	}
}
