/*
 * File helpers for migration directories: they read whole files into strings, write files while
 * keeping the previous version as ".sav", and gzip files when a migration is retired. The public
 * entry points resolve names under Migrate.MIGRATE_DIR and check that the canonical paths stay
 * inside it before touching disk. Each "Remote" variant posts the same static call through
 * StaticInvocation from an applet and returns the posted result. The package-private helpers take
 * full paths from the caller and do no path check of their own.
 */
package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;

import java.applet.Applet;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class MigrateIOUtil 
{
	 static void copyFile(String dirName, String srcFileName, String tgtFileName)
		throws IxpException
	{
		// The source is read whole and then written through writeFile, so an existing target is
		// first kept as a ".sav" file.
		writeFile(dirName, tgtFileName, readFile(dirName+File.separator+srcFileName));
	}
	
	 static String readFile(String fileName)
		throws IxpException
	{
		try
		{
			// I/O and other failures come back as IxpException, while ThreadDeath is rethrown.
			return readFilex(fileName);
		}
		catch (IOException ioe)
		{
			throw new IxpException(ioe);
		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable e) {
			throw new IxpException(e);
		}
	}
	
	 static String readFilex(String fileName)
		throws IOException
	{
		RandomAccessFile in = null;
		try
		{
			in = new RandomAccessFile (fileName, "r");
			// The buffer is sized from File.length(), and the bytes are decoded with the platform
			// default charset.
			int len = (int)(new File(fileName).length());
			byte[] out = new byte[len];
			in.readFully(out);
			return new String(out);
		} finally {
			doClose(in, fileName);
		}
	}
	
	public static Boolean migrationFileExists(User user, String dirName, String fileName)
		throws IxpException
	{
		String filePrefix = Migrate.MIGRATE_DIR+File.separator+dirName;
		String file = filePrefix+File.separator+fileName;
		// Both the directory and the file path must resolve inside the migrate directory,
		// otherwise an IxpException is thrown.
		checkInMigrateDir(filePrefix);
		checkInMigrateDir(file);
		try
		{
			return new File(file).exists();
		}
		catch (ThreadDeath th)
		{
			throw th;
		}
		catch (Throwable t)
		{
			throw new IxpException(t);
		}
	}
	
	public static Boolean migrationFileExistsRemote(Applet applet, User user, String dirName, String fileName)
	{
		Object rslt;
		try
		{
			rslt =  new StaticInvocation(
					applet, 
					MigrateIOUtil.class, 
					"migrationFileExists",
					new Object[]{user, dirName, fileName}
					).post();
			return (Boolean)rslt;
		}
		catch (ThreadDeath th)
		{
			throw th;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// Any failure, local or remote, returns FALSE, so a caller cannot tell an error from a
			// missing file.
			return Boolean.FALSE;
		}
	}
	
	public static String readMigrationFileRemote(Applet applet, User user, String name, String fileName)
		throws IxpException
	{
		// Errors from the posted call propagate to the caller, unlike the exists variant above.
		Object rslt =  new StaticInvocation(
				applet, 
				MigrateIOUtil.class, 
				"readMigrationFile",
				new Object[]{user, name, fileName}
				).post();
		return (String)rslt;
	}
	
	
	public static String readMigrationFile(User user, String name, String fileName)
		throws IxpException
	{
		String dirName = Migrate.MIGRATE_DIR+File.separator+name;
		String file = dirName+File.separator+fileName;
		checkInMigrateDir(dirName);
		checkInMigrateDir(file);
		try
		{
			return readFilex(file);
		}
		catch (IOException ioe)
		{
			throw new IxpException(ioe);
		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable e) {
			throw new IxpException(e);
		}
	}
	
	public static Boolean saveMigrationFileRemote(Applet applet, User user, String dirName, String fileName, String content)
		throws IxpException
	{
		Object rslt =  new StaticInvocation(
				applet, 
				MigrateIOUtil.class, 
				"saveMigrationFile",
				new Object[]{user, dirName, fileName, content}
				).post();
		return (Boolean)rslt;
	}
	
	public static Boolean saveMigrationFile(User user, String dirName, String fileName, String content)
		throws IxpException
	{
		
		String filePrefix = Migrate.MIGRATE_DIR+File.separator+dirName;
		String file = filePrefix+File.separator+fileName;
		checkInMigrateDir(filePrefix);
		checkInMigrateDir(file);
		try
		{
			writeFilex(filePrefix, fileName, content);
			Migration migration = new Migration(new File(filePrefix));
			// After the write, the manifest is saved again with the current time, so every saved
			// file refreshes the migration's stamp.
			migration.saveManifest(user, true, new Date());
			return Boolean.TRUE;
		}
		catch (IOException ioe)
		{
			throw new IxpException(ioe);
		}
		catch (ThreadDeath th)
		{
			throw th;
		}
		catch (Throwable t)
		{
			throw new IxpException(t);
		}
	}

	 static void writeFile (String dirName, String fileName, String content)
		throws IxpException
	{
		try
		{
			// ThreadDeath and IxpException pass through, and every other failure is wrapped in an
			// IxpException.
			writeFilex(dirName, fileName, content);
		} catch (ThreadDeath e) {
			throw e;
		}
		catch (IxpException ixpe)
		{
			throw ixpe;
		}
		catch (IOException ioe)
		{
			throw new IxpException(ioe);
		} catch (Throwable e) {
			throw new IxpException(e);
		}

	}
	 
	 /**
	  * Writes the file, keeping the previous version as a ".sav" file.
	  * @param dirName
	  * @param fileName
	  * @param content
	  * @throws IOException
	  * @throws IxpException
	  */
	 static void writeFilex(String dirName, String fileName, String content)
			throws IOException, IxpException
		{
			File sav;
			File cur;
			FileOutputStream out = null;
			String fullName =  dirName+File.separator+fileName;
			try
			{
				sav = new File(fullName+".sav");
				cur = new File(fullName);
				// Only one backup generation is kept: the old ".sav" file is deleted and the
				// current file takes its place.
				if (cur.exists())
				{
					sav.delete();
					cur.renameTo(sav);
				}
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable e) {
				e.printStackTrace(IxpLog.out);
				throw new IxpException(e);
			}
			
			try
			{
				// Creates or truncates the file and writes the content bytes in the platform
				// default charset.
				out = new FileOutputStream(fullName);
				out.write(content.getBytes());
				IxpLog.out.println("migrate:created:"+fullName);
			}
			finally
			{
				doClose(out, fullName);
			}
		}
	 
	 	static void writeMigrationFile(User user, String dirName, String fileName, String content)
	 		throws IxpException
	 	{
	 		String prefix = Migrate.MIGRATE_DIR+File.separator+dirName;
	 		checkInMigrateDir(prefix);
	 		checkInMigrateDir(prefix+File.separator+fileName);
	 		// Path checks run before writing, so a name like "../x" is refused before anything
	 		// changes on disk.
	 		writeFile(prefix, fileName, content); 
	 	}
	 	
	 	private static void checkInMigrateDir(String path)
	 		throws IxpException
	 	{
	 		try
	 		{
	 			// Canonical paths resolve ".." and links, and the target must start with the base
	 			// plus a separator. That rejects the base itself and a sibling such as "migrate2",
	 			// and "migrate/../x" resolves outside the base and throws.
	 			String base = new File(Migrate.MIGRATE_DIR).getCanonicalPath();
	 			String target = new File(path).getCanonicalPath();
	 			if (!target.startsWith(base+File.separator))
	 			{
	 				throw new IxpException("migrate:invalid path:"+path);
	 			}
	 		}
	 		catch (IOException ioe)
	 		{
	 			throw new IxpException(ioe);
	 		}
	 	}
	
	
	/**
	 * Writes the file unless it already holds the same content.
	 * @param dirName
	 * @param fileName
	 * @param content
	 * @return true if the file was written
	 * @throws IxpException
	 */
	static boolean updateFile(String dirName, String fileName, String content)
		throws IxpException
	{
		try
		{
			String file = dirName+File.separator+fileName;
			File f = new File(file);
			if (f.exists())
			{
				String fromFile = readFile(file).trim();
				// Contents are compared after trimming both sides, so a difference only in
				// surrounding whitespace leaves the file untouched and returns false.
				if (fromFile.equals(content.trim()))
				{
					return false;
				}
			}
			writeFilex(dirName, fileName, content);
		}  catch (ThreadDeath e) {
			throw e;
		} 
		catch (IxpException ixpe)
		{
			throw ixpe;
		}
		catch (IOException ioe)
		{
			throw new IxpException(ioe);
		} catch (Throwable e) {
			throw new IxpException(e);
		}
		return true;
	}
	
	static void doClose(OutputStream out, String fileName)
	{
		// A null stream means the open failed, so there is nothing to close.
		if (out == null) return;
		try
		{
			out.close();
		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable e) {
			// A close failure is only logged, so it never hides the exception or result of the
			// caller.
			IxpLog.out.println("doClose():close failed:"+e.getMessage()+":"+fileName);
		}
	}
	
	static void doClose(RandomAccessFile in, String fileName)
	{
		if (in == null) return;
		try
		{
			in.close();
		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable e) {
			IxpLog.out.println("doClose():close failed:"+e.getMessage()+":"+fileName);
		}
	}
	
	/**
	 * This method loops over all of the files in the directory and compresses them
	 * @param user
	 * @param dir
	 */
	static void compressAllFiles(User user, File dir)
	{
		if (!dir.isDirectory())
		{
			IxpLog.out.println("compress:not directory:"+dir.getAbsolutePath());
			return;
		}
		File[] files = dir.listFiles();
		// Each file is compressed in place; directories and existing ".gz" files are skipped by
		// compressOne.
		for (File file : files)
		{
			try 
			{
				compressOne(user, file);
			}
			catch (ThreadDeath th)
			{
				throw th;
			}
			catch (Throwable t) //one fails, they all fail!
			{
				t.printStackTrace(IxpLog.out);
				// The first failure stops the loop, so any later files stay uncompressed.
				break;
			}
		}
	}
	
	/**
	 * Gzips a single file and deletes the original.
	 * @param user
	 * @param file
	 * @throws IOException
	 */
	private static void compressOne(User user, File file)
		throws IOException
	{
		String name = file.getAbsolutePath();
		if (name.endsWith(".gz")) return; //do not double compress!
		if (file.isDirectory()) return; //do not invocate recursively
		FileOutputStream out = null;
		GZIPOutputStream zdx = null;
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(name, "r");
			// The whole file is read into memory and then gzipped into a sibling file named with a
			// ".gz" suffix.
			byte[] buf = new byte[(int)(raf.length())];
			raf.readFully(buf);
			out = new FileOutputStream(name+".gz");
			zdx  = new GZIPOutputStream(out);
			zdx.write(buf); //compress
			zdx.finish();
			// The original is deleted only after finish() completes the gzip stream.
			file.delete(); //nuked the original file!
		}
		finally
		{
			raf.close();
			zdx.close();
			out.close();
		}
	}
	
	/**
	 * This method loops over all of the ".sav" files in the directory and compresses them
	 * @param user
	 * @param dirName
	 */
	static void compressSavFiles(User user, String dirName)
	{
		String path = Migrate.MIGRATE_DIR+File.separator+dirName;
		File dir = new File(path);
		for (String fileName : dir.list())
		{
			File file;
			try
			{
			// Only names ending in ".sav" are compressed.
			if (!fileName.endsWith(".sav")) continue;
			file = new File(path+File.separator+fileName);
			compressOne(user, file);
			}
			catch (ThreadDeath th)
			{
				throw th;
			}
			catch (Throwable t)
			{
				// The first failure silently stops the loop, so the remaining ".sav" files are
				// left uncompressed.
				break;
			}
		}
	}
}
