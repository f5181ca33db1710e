/*
 * Serializes a video object's payload to and from a byte buffer, and checks that its video source
 * can be used. writeTo first runs prepareVideo with the content ID kept in the SObjectVideo's temp
 * data, then writes the base header, an int size field, a short character count and one short per
 * URL character. readFrom reads the same layout back, stores the content ID into temp data and
 * rebuilds the URL. Both sides use getDataSize and urlLength to check sizes. getFormatType maps
 * file extensions to codes only after isValidVideoPath has probed the file with
 * MediaMetadataRetriever.
 */
package com.samsung.samm.lib.video;

import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectVideo;

/**
 * Video content object handler
 * Parse and generate SObjectVideo object
 * 
 */
public class VideoObject extends BaseObjectData {

    /**
     * Constructor using class member variable initialization
     */
    public VideoObject() {
        setParent((BaseObjectData) null);
        // object type: video
        this.objectType = 6;
    }

    /**
     * Constructor using SObject initialization
     * 
     * @param parent BaseObjectData instance
     * @param video SObjectVideo instance
     */
    public VideoObject(BaseObjectData parent, SObject video) {
        setParent(parent);
        // object type: video
        this.objectType = 6;
        this.sObject = video;
    }

    /**
     * Prepare target video to be encoded. Checks the video rect and the video
     * source of the SObjectVideo, then assigns the internal content ID.
     * 
     * @param id Mapping internal content ID
     * @return true if success
     */
    public boolean prepareVideo(int id) {
        // The cast assumes sObject is an SObjectVideo; a null sObject makes getRect throw
        // NullPointerException.
        SObjectVideo videoObject = (SObjectVideo) this.sObject;
        RectF rect = videoObject.getRect();
        if (rect == null) {
            Log.e("SAMMLibraryCore", "Video rect is null");
            return false;
        }
        if (setRect(rect) == false)
            return false;
        // style 0: embedded video file, style 1: video URL
        if (videoObject.getStyle() == 0) {
            // getFormatType returns 0 both for a path the retriever rejects and for an unknown
            // extension, so either one fails here. A style other than 0 or 1 skips the source
            // check.
            if (getFormatType(videoObject.getVideoPath()) == 0) {
                return false;
            }
        } else if (videoObject.getStyle() == 1) {
            if (videoObject.getVideoURL() == null) {
                return false;
            }
        }
        // The content ID is assigned only after every check has passed, so a failed call leaves it
        // unchanged.
        setContentId(id);
        return true;
    }

    /**
     * Get the length of video URL of user data
     * 
     * @return URL character count of user video data
     */
    private int urlLength() {
        int len = 0;
        if (this.sObject == null) {
            return 0;
        }
        String videoURL = ((SObjectVideo) this.sObject).getVideoURL();
        if (videoURL != null)
            len = videoURL.length();
        return len;
    }

    /** {@inheritDoc} */
    @Override
    protected void resetState() {
        super.resetState();
    }

    /** {@inheritDoc} */
    @Override
    public int getDataSize() {
        int len = 0;

        // object size field
        len += 4;

        // Two bytes hold the character count and each URL char takes two bytes, so an 8-char URL
        // gives 4 + 2 + 16 = 22.
        len += 2 + urlLength() * 2;
        return len;
    }

    /** {@inheritDoc} */
    @Override
    public int readFrom(byte[] buffer, int offset) {
        if (buffer == null || offset < 0)
            return -1;
        if (this.sObject == null) {
            return -1;
        }
        int readSize = readHeader(buffer, offset);
        if (readSize < 0)
            return -1;
        int[] m_param = { 0 };
        int pos = offset + readSize;
        int objsize = 0;

        SObjectVideo videoObject = (SObjectVideo) this.sObject;
        if (videoObject.getStyle() == 0
                || videoObject.getStyle() == 1) {
            videoObject.putTempData("SAMM___LIBRARY___CONTENT___ID___KEY", this.contentId);
        }

        // The size field counts payload bytes after itself, matching the getDataSize() - 4 that
        // writeTo stores.
        pos = ByteCodec.readInt(buffer, pos, m_param);
        objsize = m_param[0];
        // A zero size means no payload; the return counts the header plus the 4-byte size field.
        if (objsize == 0) {
            return pos - offset;
        } else if (objsize < 0) {
            Log.e("SAMMLibraryCore", "SAMM Object Data is Invalid");
            return -1;
        }
        // endPos bounds the URL loop, so a character count larger than the declared payload cannot
        // read past it.
        int endPos = pos + objsize;
        pos = ByteCodec.readShort(buffer, pos, m_param);
        objsize = m_param[0];
        if (objsize > 0) {
            int i = 0;
            char[] url = new char[objsize];
            for (i = 0; i < objsize && pos < endPos; i++) {
                pos = ByteCodec.readShort(buffer, pos, m_param);
                url[i] = (char) m_param[0];
            }
            // The loop stopped at endPos before reading every declared character, so the data is
            // truncated.
            if (i < objsize)
                return -1;
            videoObject.setVideoURL(String.copyValueOf(url));
        }

        // The bytes consumed after the header must equal getDataSize for the URL now set; for
        // example, a 3-char URL needs 4 + 2 + 6 = 12.
        if (pos - (offset + readSize) != getDataSize()) {
            return -1;
        }

        // Once the check above passes, pos equals endPos, so this is the total number of bytes
        // consumed.
        return endPos - offset;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] writeTo(int[] length, int offset, int limit) {
        byte[] buffer = null;
        if (this.sObject == null) {
            return null;
        }
        SObjectVideo videoObject = (SObjectVideo) this.sObject;
        if (videoObject.getStyle() == 0
                || videoObject.getStyle() == 1) {

            // The default of -1 marks a missing ID; readFrom stores this key, so an object that
            // was read in can be written back out.
            int imgID = videoObject.getTempIntData("SAMM___LIBRARY___CONTENT___ID___KEY", -1);
            if (imgID < 0) {
                Log.e("SAMMLibraryCore", "Image ID < 0");
                return null;
            }
            if (prepareVideo(imgID) == false)
                return null;
        }

        resetState();
        // The buffer is sized up front, and the final pos check confirms that the header and
        // payload filled it exactly.
        buffer = new byte[getTotalSize()];
        int pos = 0;

        if ((pos = writeHeader(buffer, 0, offset, limit)) < 0)
            return null;

        // The stored size excludes its own 4 bytes, which is what readFrom expects when it
        // computes endPos.
        pos = ByteCodec.writeInt(buffer, pos, getDataSize() - 4);
        int strLen = 0;
        strLen = urlLength();

        pos = ByteCodec.writeShort(buffer, pos, strLen);
        if (strLen > 0) {
            String value = videoObject.getVideoURL();
            char[] chars = value.toCharArray();
            for (int i = 0; i < strLen; i++) {
                // Each char is written as one 16-bit unit, the inverse of the readShort loop in
                // readFrom.
                pos = ByteCodec.writeShort(buffer, pos, chars[i]);
            }
        }

        if (pos != getTotalSize()) {
            return null;
        }
        return buffer;
    }

    /**
     * Get the video format type from the file extension.
     * 
     * @param filePath video file path
     * @return 3 (3gp), 4 (mp4), 5 (ts), 6 (webm), 7 (mkv), or 0 if unknown
     */
    public static int getFormatType(String filePath) {
        int retval = 0;
        String ext = null;

        if (!isValidVideoPath(filePath)) {
            Log.e("SAMMLibraryCore", "Invalid Video File Path");
            return 0;
        }

        // If there is no dot, lastIndexOf gives -1 and the whole path becomes the extension.
        // "clip.MP4" yields "MP4", which matches case-insensitively and returns 4.
        ext = filePath.substring(filePath.lastIndexOf(".") + 1);

        if (ext.compareToIgnoreCase("3gp") == 0) {
            retval = 3;
        } else if (ext.compareToIgnoreCase("mp4") == 0) {
            retval = 4;
        } else if (ext.compareToIgnoreCase("ts") == 0) {
            retval = 5;
        } else if (ext.compareToIgnoreCase("webm") == 0) {
            retval = 6;
        } else if (ext.compareToIgnoreCase("mkv") == 0) {
            retval = 7;
        } else {
            Log.e("SAMMLibraryCore", "Unsupported video file format");
        }

        return retval;
    }

    /**
     * Returns true only when setDataSource accepts the path, and false for null. Only
     * IllegalArgumentException is caught, so other exceptions propagate.
     */
    public static boolean isValidVideoPath(String filePath) {
        boolean retval = false;
        MediaMetadataRetriever retriever;

        if (filePath != null) {
            retriever = new MediaMetadataRetriever();

            try {
                retriever.setDataSource(filePath);
                retval = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Release runs in finally, so the retriever is freed whether or not
                    // setDataSource succeeded.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return retval;
    }
}
