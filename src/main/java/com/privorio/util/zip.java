package com.privorio.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class zip {

	public static final void zipDirectory(File directory, File zipfile)
			throws IOException {

			try {
				   
				  ArrayList<File> filesToAdd = new ArrayList<File>();	  
				  // Only the direct entries of directory are added. listFiles returns null when
				  // directory is not a directory, and the resulting NullPointerException reaches
				  // the caller.
				  File[] filelist = directory.listFiles();	  
				  for(int i=0; i<filelist.length; i++){
					  filesToAdd.add(filelist[i]);
				  }	  
				  // Every added file is encrypted with the fixed password that unzip also uses, so
				  // the two must stay in step.
				  ZipFile zipfilex = new ZipFile(zipfile);
				  	   
				  // Initiate Zip Parameters which define various properties such
				  // as compression method, etc.
				  ZipParameters parameters = new ZipParameters();
				   	   
				  // set compression method to deflate
				  parameters.setCompressionMethod(8);
				   	   
				  // Set the compression level
				  parameters.setCompressionLevel(0);
				   
				  // set to true if Zip file has to be encrypted
				  parameters.setEncryptFiles(true);
				   	   
				  // Set the encryption method to standard Zip Encryption
				  parameters.setEncryptionMethod(0);
				   
				  // Set password
				  parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
				   	    
				  // Now add files to the zip file 
				  zipfilex.addFiles(filesToAdd, parameters);
			} catch (ZipException e) {
				// ZipException is passed on to the caller as an IOException, so the caller learns
				// that the archive was not written.
				throw new IOException(e);
			}
	}

	private static final void zips(File directory, File base,
			ZipOutputStream zos) throws IOException {
	}
	
	public static final void unzip(File zip, File extractTo) throws IOException {
		try {
				  ZipFile zipfilex = new ZipFile(zip);
				  // The password is set only when the archive reports encryption, so plain
				  // archives extract as well.
				  if (zipfilex.isEncrypted()) {
				   zipfilex.setPassword("ZIP_PASSWORD_PLACEHOLDER");
				  }
				  zipfilex.extractAll(extractTo.getPath());
		} catch (ZipException e) {
			throw new IOException(e);
		}
	}
	
}
