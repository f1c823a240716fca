package swdl.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

/**
 * Checks a file first against an expected additive 32-bit checksum, then falls back to a zero-sum
 * test.
 */
public class FileIntegrityChecker {
    /**
     * 32-bit zero-sum expected value. Just 32 zeros.
     */
    private static final long ZEROSUM_EXPECTED_VALUE = 0;
    private static final long DEF_CHECKSUM_OFFSET = 0;

    /**
     * Generating checksum for specific file by input checksum generator
     * @param filename absolute path to file
     * @param valuesToSkip amount of initial bytes that must be skipped during CRC
     * @param check type of checksum
     * @return checksum result, or null if the file cannot be read
     * @throws IOException thrown when failing to generate CRC for file entitled by given filename parameter
     */
    public Long generateChecksum(String filename, long valuesToSkip, Checksum check)
                throws IOException
    {
        // Returns null when the file cannot be opened or read. An offset beyond the file length is
        // logged and also yields null.
        Long checksum = null;
        CheckedInputStream cis = null;
        
        //Check for existence of the file
        try {
            cis = new CheckedInputStream( new FileInputStream(filename), check);   
        }
        catch (FileNotFoundException e) {
            SWDLLog.logError("CRC generation - cannot find file: " + filename);
        }
        
        //Check for read-ability of the file
        if(cis!=null) {
            try {
                // CheckedInputStream feeds skipped bytes into the checksum, so the checksum is
                // reset after skipping to leave out the first valuesToSkip bytes.
                byte[] tempBuf = new byte[128];
                     
                //Verify the number of elements skipped is equal to that passed in parameter
                if(cis.skip(valuesToSkip) != valuesToSkip) {
                    throw new IOException("CRC generation - offset larger than file size for file: " + filename);
                } 
     
                //Reset checksum
                check.reset();
     
                //Calculate checksum
                while(cis.read(tempBuf) >= 0) {}
     
                //Retrieve checksum
                checksum = cis.getChecksum().getValue();
            }
            catch(IOException e){
                SWDLLog.logError("CRC generation - file read error for file: " 
                		+ filename + ". Problem: " + e.getMessage());
            } 
            finally{
                //Close the file
                cis.close();
            }
        }

        return checksum;
    }

    /**
     * A null expected value fails at once. Otherwise a checksum match passes, and a mismatch falls
     * back to the zero-sum test.
     */
    public boolean verifyChecksum(String filename, Long expectedChksum, Long skippedMSBElementsNumber){
        if (expectedChksum == null) {
            return false;
        }
        Long generatedChkSum = null;
        try {
            generatedChkSum = generateChecksum(filename, skippedMSBElementsNumber, new Crc32BitAdd());
        }
        catch (IOException e) {
            SWDLLog.logError("CRC generation error occured. Problem: " + e.getMessage());
        }
        
        if(!expectedChksum.equals(generatedChkSum)) {
            //CRC does not match, check the file size before trying ZeroSum
            File lengthFile = new File(filename);
        	
        	// File.length gives 0 for a missing file, so a missing file is handled like an empty
        	// one.
        	Long fileSize = DEF_CHECKSUM_OFFSET;
            try {
                fileSize = lengthFile.length();
            }catch (Exception e) {
            	SWDLLog.logError("File size measurement error occured. Problem: " + e.getMessage());
            }
            // A nonzero expected value against an empty file fails at once. An expected value of 0
            // still goes on to the zero-sum test.
            if (DEF_CHECKSUM_OFFSET != expectedChksum && DEF_CHECKSUM_OFFSET == fileSize) {
                // it makes no sense to calculate ZeroSum for empty file
                return false;
            }
            
            // running checksum test with ZeroSum
            try {
                generatedChkSum = generateChecksum(filename, skippedMSBElementsNumber, new ZeroSum32BitAdd());
            }
            catch (IOException e) {
            	SWDLLog.logError("ZeroSum generation error occured. Problem: " + e.getMessage());
            }
            // Passes only when the file, after the skipped bytes, sums to 0 under ZeroSum32BitAdd.
            return generatedChkSum != null && generatedChkSum.equals(ZEROSUM_EXPECTED_VALUE);

        }
      
       
        return true;
    }
    
    public boolean verifyChecksum(String aFilename, Long expectedChksum){
        // With an offset of 0, the checksum covers the whole file.
        return verifyChecksum(aFilename, expectedChksum, DEF_CHECKSUM_OFFSET);
    }
}
