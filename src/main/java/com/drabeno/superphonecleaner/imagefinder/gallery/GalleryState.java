package com.drabeno.superphonecleaner.imagefinder.gallery;

import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared holder that passes the image list and the starting index to GalleryActivity. getItems
 * returns an empty list until setItems has been called.
 */
public class GalleryState {

    private static GalleryState instance;
    private List<DuplicateImageFindTask.ImageItem> items = new ArrayList<>();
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
