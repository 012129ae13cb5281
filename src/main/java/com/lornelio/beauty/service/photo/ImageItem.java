/*
 * Serializable record of one image with its id, thumbnail path and full path.
 */
package com.lornelio.beauty.service.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;

    /**
     * Formats all three fields in quotes, e.g. {imageId='7', thumbnailPath='null',
     * imagePath='/a.jpg'}. A null field prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
