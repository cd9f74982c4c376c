// Stand-in for the social-network SDK's UploadPhotoParam (com.renn.rennsdk.param), written for this app's callers.
package com.renn.rennsdk.param;

import java.io.File;

/**
 * Uploads a photo file with a description.
 */
public class UploadPhotoParam extends RennParam {
    private String mDescription;
    private File mFile;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    @Override
    public String check() {
        return (mFile == null || !mFile.isFile()) ? "photo file not found: " + mFile : null;
    }
}
