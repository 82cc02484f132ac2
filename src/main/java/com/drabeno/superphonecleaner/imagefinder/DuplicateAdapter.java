/*
 * Shows groups of duplicate images as a sectioned grid, with one header per group and then one
 * checkbox cell per image, and deletes the images marked for removal. Groups arrive through
 * addSection and appear only after something calls notifyDataSetChanged, which setAutoSelect does.
 * Two marking modes share the item flags: in auto mode an image is deleted unless it is its
 * group's primary, and in manual mode only if it is selected. selectedCount and selectedSize are
 * kept in step by setAutoSelect, the checkbox and header clicks, and deleteSection. After a
 * change, the owning DuplicateImageActivity redraws them through refreshCounts, so the context
 * must be that activity.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.c.a.SectionedRecyclerViewAdapter;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask.DuplicateGroup;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask.ImageItem;
import com.drabeno.superphonecleaner.imagefinder.gallery.GalleryActivity;
import com.drabeno.superphonecleaner.imagefinder.gallery.GalleryState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weltabex.appsbackup.MediaScanner;

public class DuplicateAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Chooses which flag countToDelete, sizeToDelete, deleteSection and the checkboxes read:
     * isPrimary when true, isSelected when false. Change it through setAutoSelect so that the
     * counters are rebuilt.
     */
    public boolean autoSelect = true;
    /**
     * Groups in display order. A section index is an index into this list.
     */
    List<DuplicateGroup> mList = new ArrayList<>();
    protected Context context = null;
    /**
     * Thumbnail edge in pixels, computed once in the constructor and passed to every
     * ThumbnailLoadTask.
     */
    private int size;
    /**
     * Running totals of what the next delete would remove, as a byte sum and an image count.
     * totalCount is only filled by autoSelectBest.
     */
    private long selectedSize;
    private int selectedCount;
    private int totalCount;

    @Override
    protected boolean hasFooterInSection(int i) {
        return false;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder vh, int pos) {
        bindFooter((FooterViewHolder) vh, pos);

    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder vh, int section, int relativePos) {
        bindSectionHeader((SectionHeaderViewHolder) vh, section, relativePos);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder vh, int section, int relativePos,
                                                 int absolutePos) {
        bindImage((ImageViewHolder) vh, section, relativePos, absolutePos);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return createImageHolder(viewGroup, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return createFooter(viewGroup, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        return createSectionHeader(viewGroup, viewType);
    }


    public DuplicateAdapter(final Context context) {
        this.context = context;

        int width = ScreenUtil.getScreenWidth(context);
        // Three cells per row minus a 10-pixel margin, so a 1080-pixel-wide screen gives 350.
        // ImageViewHolder derives the same square.
        size = (width / 3) - 10; //grid

    }

    /**
     * Zeroes all counters first. autoSelectBest rebuilds them; in manual mode they are recounted
     * from the images ticked by hand.
     */
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
        totalCount = 0;
        selectedCount = 0;
        selectedSize = 0;

        if (autoSelect) {
            autoSelectBest();
        } else {
            // In manual mode totalCount stays at zero, and only images already ticked by hand are
            // counted.
            for (DuplicateGroup group : mList) {
                selectedCount += countToDelete(group);
                selectedSize += sizeToDelete(group);
            }
        }
        ((DuplicateImageActivity) context).refreshCounts();
        notifyDataSetChanged();
    }

    public void addSection(DuplicateGroup section) {
        // No change notification is sent here, so the group shows up on the next full refresh,
        // such as the one setAutoSelect makes after the scan.
        mList.add(section);
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Each image of the group becomes one grid cell below the header.
        return mList.get(section).getItems().size();
    }

    @Override
    protected int getSectionCount() {
        return mList.size();
    }


    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    protected SectionHeaderViewHolder createSectionHeader(ViewGroup pViewGroup, int pViewType) {
        View headerView = getLayoutInflater().inflate(R.layout.duplicate_item_header, pViewGroup, false);
        return new SectionHeaderViewHolder(headerView);
    }

    protected FooterViewHolder createFooter(ViewGroup pViewGroup, int pViewType) {
        // Footers reuse the header layout, because FooterViewHolder only needs its text view.
        View footerView = getLayoutInflater().inflate(R.layout.duplicate_item_header, pViewGroup, false);
        return new FooterViewHolder(footerView);
    }

    protected ImageViewHolder createImageHolder(ViewGroup pViewGroup, int pViewType) {
        View imageView = getLayoutInflater().inflate(R.layout.duplicate_item_image_left, pViewGroup, false);
        return new ImageViewHolder(imageView);
    }

    protected void bindSectionHeader(final SectionHeaderViewHolder pViewHolder, final int pPosition, final int offset) {
        // pPosition is the section index and selects the group. offset is only logged.
        String sectionKey = mList.get(pPosition).getGroupKey();
        final DuplicateGroup group = mList.get(pPosition);

        pViewHolder.bindText(sectionKey);

        pViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("CountSectionAdapter.onClick " + offset + " " + (offset + group.getItems().size()));

                // The deltas are taken from the group before it leaves the list. Closing a group
                // deletes no files and only drops its share from the running totals.
                int countDelta = countToDelete(group);
                long sizeDelta = sizeToDelete(group);

                System.out.println("CountSectionAdapter.onClick " + countDelta + " " + sizeDelta + " ");

                mList.remove(pPosition);
                notifyDataSetChanged();

                selectedCount -= countDelta;
                selectedSize -= sizeDelta;

                System.out.println("CountSectionAdapter.onClick " + selectedCount + " " + selectedSize + " ");
                ((DuplicateImageActivity) context).refreshCounts();
            }
        });

        pViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Files are deleted only when at least one image is marked and the user confirms.
                // The dialog's delete button then removes the group's marked files, drops the
                // group and redraws the grid and counters.
                final int countOfSelected = countToDelete(group);
                if (countOfSelected > 0) {
                    ((DuplicateImageActivity) context).showDeleteDialog(countOfSelected, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteSection(group);
                            notifyDataSetChanged();
                            ((DuplicateImageActivity) context).refreshCounts();
                            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {
                    Toast.makeText(context, context.getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    void deleteAll() {

        try {
            // Walking backwards keeps the indices of the groups not yet visited valid while
            // deleteSection removes entries. Groups with nothing marked stay in the list.
            for (int i = mList.size() - 1; i >= 0; i--) {
                DuplicateGroup group = mList.get(i);
                if (countToDelete(group) > 0) {
                    deleteSection(group);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts the images the current mode marks for deletion: non-primary ones in auto mode,
     * selected ones in manual mode. A group of four with one primary gives 3 in auto mode.
     */
    private int countToDelete(DuplicateGroup duplicateGroup) {
        int count = 0;
        for (ImageItem item : duplicateGroup.getItems()) {
            if (autoSelect) {
                if (!item.isPrimary) {
                    count += 1;
                }
            } else {
                if (item.isSelected) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * The total size of the images countToDelete counts.
     */
    private long sizeToDelete(DuplicateGroup duplicateGroup) {
        long size = 0;
        for (ImageItem item : duplicateGroup.getItems()) {
            if (autoSelect ? !item.isPrimary : item.isSelected) {
                size += item.getSize();
            }
        }
        return size;
    }

    private void deleteSection(DuplicateGroup duplicateGroup) {

        try {
            // If the group is no longer in the list, indexOf gives -1 and get throws. The catch
            // only logs this, and the counters stay untouched.
            int index = mList.indexOf(duplicateGroup);
            for (ImageItem item : mList.get(index).getItems()) {
                if (autoSelect) {
                    if (!item.isPrimary) {
                        //delete

                        File fdelete = new File(item.getPath());
                        // MediaScanner is created only for files that delete actually removed.
                        if (fdelete.delete()) {
                            new MediaScanner(context, fdelete);
                        }

                    }
                } else {
                    if (item.isSelected) {
                        File fdelete = new File(item.getPath());
                        if (fdelete.delete()) {
                            new MediaScanner(context, fdelete);
                        }
                    }
                }


            }

            // The deltas come from the same flags that picked the files above.
            int countDelta = countToDelete(duplicateGroup);
            long sizeDelta = sizeToDelete(duplicateGroup);
            mList.remove(index);
            selectedCount -= countDelta;
            selectedSize -= sizeDelta;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    protected void bindFooter(final FooterViewHolder pViewHolder, int pPosition) {
        pViewHolder.bindText("Footer " + (pPosition + 1));
    }

    protected void bindImage(final ImageViewHolder pViewHolder, final int section, final int offset, int absolutePos) {
        final ImageItem item = mList.get(section).getItems().get(offset);

        // A new thumbnail load starts on every bind, on the shared thread pool, so several cells
        // can load at once.
        final ThumbnailLoadTask task = new ThumbnailLoadTask(pViewHolder.imageView, size);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getPath());


        // In auto mode a ticked box means "not primary", so the box shows the opposite of
        // isPrimary.
        if (autoSelect) {
            pViewHolder.checkBox.setChecked(!item.isPrimary);
        } else {
            pViewHolder.checkBox.setChecked(item.isSelected);
        }
        pViewHolder.sizeText.setText(FileSizeFormatter.formatFileSize(item.getSize()).toString());

        pViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery takes its starting position and image list from the GalleryState
                // singleton, so both are set before the activity starts.
                GalleryState.getInstance().index = offset;
                GalleryState.getInstance().setItems(mList.get(section).getItems());

                context.startActivity(new Intent(context, GalleryActivity.class));
            }
        });

        pViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again by the section and offset captured at bind time.
                ImageItem item = mList.get(section).getItems().get(offset);
                System.out.println("CountSectionAdapter.onClick " + item.isPrimary);


                boolean checked = ((CheckBox) v).isChecked();

                // The new check state is written back as the current mode's flag, so checking a
                // box in auto mode takes the primary mark off the image.
                if (autoSelect) {
                    item.isPrimary = !checked;
                } else {
                    item.isSelected = checked;
                }


                System.out.println("CountSectionAdapter.onClick " + item.isPrimary);


                // The counters move by one image per click. Checking a 2 MB image adds 1 to
                // selectedCount and 2 MB to selectedSize.
                if (checked) {
                    selectedCount += 1;
                    selectedSize += item.getSize();
                } else {
                    selectedCount -= 1;
                    selectedSize -= item.getSize();
                }

                ((DuplicateImageActivity) context).refreshCounts();
            }
        });


    }

    /**
     * Makes the largest image of each group its primary and marks every other image for deletion.
     * It adds to totalCount and selectedSize without resetting them, which setAutoSelect does
     * first.
     */
    private void autoSelectBest() {

        for (int i = 0; i < mList.size(); i++) {

            DuplicateGroup group = mList.get(i);
            ImageItem maxInGroup = null;
            for (ImageItem item : group.getItems()) {
                if (maxInGroup != null) {
                    long maxSize = maxInGroup.getSize();
                    // With >=, a tie moves the primary to the later item. Sizes 100, 300, 300 end
                    // with the third as primary and 100 + 300 = 400 bytes selected.
                    if (item.getSize() >= maxSize) {
                        maxInGroup.isPrimary = false;
                        item.isPrimary = true;
                        maxInGroup = item;
                    } else {
                        // A primary marked by hand earlier gives way to the largest.
                        item.isPrimary = false;
                    }
                } else {
                    item.isPrimary = true;
                    maxInGroup = item;
                }

            }

            for (ImageItem item : mList.get(i).getItems()) {
                if (!item.isPrimary) {
                    selectedSize += item.getSize();
                }

            }
            totalCount += mList.get(i).getItems().size();

        }
        // The loop leaves one primary per group, so the selection is every image minus one per
        // group: groups of 3 and 2 give 5 - 2 = 3.
        selectedCount = totalCount - mList.size();
        System.out.println("CountSectionAdapter.findBestPictures " + totalCount + " " + selectedCount + " " + selectedSize);
    }


    public long getSelectedSize() {
        return selectedSize;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

}
