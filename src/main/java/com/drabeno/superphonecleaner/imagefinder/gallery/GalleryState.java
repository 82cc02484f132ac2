package com.drabeno.superphonecleaner.imagefinder.gallery;

import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask;

import java.util.List;

/**
 * One shared holder that passes the image list and the starting index to GalleryActivity. getItems
 * returns null until setItems has been called.
 */
public class GalleryState {

    private static GalleryState instance;
    private List<DuplicateImageFindTask.ImageItem> items;
    public int index;

    private GalleryState() {
    }

    public static GalleryState getInstance() {
        if (instance == null) {
            instance = new GalleryState();
        }
        return instance;
    }

    public void setItems(List<DuplicateImageFindTask.ImageItem> items) {
        this.items = items;
    }

    public List<DuplicateImageFindTask.ImageItem> getItems() {
        return items;
    }
}
