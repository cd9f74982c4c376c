// Stand-in for the social-network SDK's UploadPhotoParam (com.renn.rennsdk.param), written for this app's callers.
package com.renn.rennsdk.param;

import java.io.File;

/**
 * Uploads a photo file with a description.
 */
public class UploadPhotoParam extends RennParam {
    private File mFile;

    /** The description is not kept: nothing here reads it. */
    public void setDescription(String description) {
    }

    public void setFile(File file) {
        mFile = file;
    }

    @Override
    public String check() {
        return (mFile == null || !mFile.isFile()) ? "photo file not found: " + mFile : null;
    }
}
