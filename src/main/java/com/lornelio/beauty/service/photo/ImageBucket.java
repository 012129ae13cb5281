/*
 * One album folder: its name, its image list and a separate count that starts at zero.
 */
package com.lornelio.beauty.service.photo;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
