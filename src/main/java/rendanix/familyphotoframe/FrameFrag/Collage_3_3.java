/*
 * Lays out three selected gallery photos as a collage whose background, spacing, tilt and corner
 * rounding can be changed through the styling methods. onCreateView inflates the layout, bindView
 * looks up and wires the cells, and setImages fills them from the first three paths, tagging each
 * cell with its path. Tapping a cell passes its tag to the editor via static FrameItem fields, and
 * onActivityResult puts the returned path back into that slot. Dragging one cell onto another
 * swaps their drawables, tags and image_uris entries, so the list order always matches what is on
 * screen.
 */
package rendanix.familyphotoframe.FrameFrag;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rendanix.familyphotoframe.Activity.CustomeGalleryActivity;
import rendanix.familyphotoframe.Activity.ImageEditActivity;
import rendanix.familyphotoframe.Model.FrameItem;
import rendanix.familyphotoframe.MyTouch.TouchImageView;
import rendanix.familyphotoframe.R;

public class Collage_3_3 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {

    private static final String TAG = "Collage_3_3";
    /**
     * Request code passed to startActivityForResult; results with any other code are skipped in
     * onActivityResult.
     */
    public static final int SELECT_URI = 20;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    /**
     * Shared by all instances because it is static; once bindView runs it refers to the gallery's
     * own selected-path list, so edits and swaps made here are visible there as well.
     */
    public static ArrayList<String> image_uris = new ArrayList<String>();
    TouchImageView ivImg1, ivImg2, ivImg3;
    Uri u1, u2;
    /**
     * Per-cell backgrounds that stay attached to their views, letting setCorners reshape all three
     * in place without calling setBackground again.
     */
    GradientDrawable shapeDrawable1, shapeDrawable2, shapeDrawable3;
    ImageView image;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: setImages reads the cells and image_uris that bindView sets up.
        rootview = inflater.inflate(R.layout.frag_collage_3_3, container, false);
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Finds the views, aliases image_uris to the gallery list and gives each cell its own square
     * primary-colour background with identical click, long-click and drag handling, so every cell
     * can act as both a drag source and a drop target.
     */
    private void bindView() {
        image = rootview.findViewById(R.id.image);
        // FIT_XY stretches whatever this view shows to its bounds in both directions, ignoring the
        // aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;
        shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable1.setCornerRadius(0);
        shapeDrawable1.setColor(getResources().getColor(R.color.colorPrimary));
        shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable2.setCornerRadius(0);
        shapeDrawable2.setColor(getResources().getColor(R.color.colorPrimary));
        shapeDrawable3 = new GradientDrawable();
        shapeDrawable3.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable3.setCornerRadius(0);
        shapeDrawable3.setColor(getResources().getColor(R.color.colorPrimary));

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        ivImg1.setBackground(shapeDrawable1);
        // On API 21 and above the cell is clipped to its background outline, so rounding the
        // background also rounds the photo; below that, only the background shape changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);
        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        ivImg2.setBackground(shapeDrawable2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        ivImg3.setBackground(shapeDrawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);

    }

    public void setIvBackground(int backgroundResource, int backgroundColor) {
        ivBackground.setImageResource(backgroundResource);
        ivBackground.setBackgroundColor(backgroundColor);
    }

    /**
     * Splits the value evenly across the container's sides: 20 gives 10 on each side, and 9 gives
     * 4 because of integer division. The cast fails unless the container's parent is a
     * FrameLayout.
     */
    public void setOuterMargin(int outerMargin) {
        FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        relativeParams.setMargins(outerMargin / 2, outerMargin / 2, outerMargin / 2, outerMargin / 2);
        fl_Container_Fragment.setLayoutParams(relativeParams);
    }

    /**
     * Half the value on every side of each cell, so the gap between adjacent cells equals the
     * whole value (8 gives 4 + 4). setRotation overwrites the same margins, so whichever runs
     * later decides the spacing.
     */
    public void setInnerMargin(int innerMargin) {
        LinearLayout.LayoutParams relativeParams2 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        relativeParams2.setMargins(innerMargin / 2, innerMargin / 2, innerMargin / 2, innerMargin / 2);
        ivImg1.setLayoutParams(relativeParams2);

        LinearLayout.LayoutParams relativeParams3 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        relativeParams3.setMargins(innerMargin / 2, innerMargin / 2, innerMargin / 2, innerMargin / 2);
        ivImg2.setLayoutParams(relativeParams3);

        LinearLayout.LayoutParams relativeParams4 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        relativeParams4.setMargins(innerMargin / 2, innerMargin / 2, innerMargin / 2, innerMargin / 2);
        ivImg3.setLayoutParams(relativeParams4);


    }

    /**
     * Applies one tilt to all cells, each about its own pivot, and sets every margin to the
     * absolute angle in pixels so the rotated corners fit; an angle of -20 or 20 gives 20 px per
     * side.
     */
    public void setRotation(int degree) {
        int margin = Math.abs(degree);
        LinearLayout.LayoutParams relativeParams1 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        relativeParams1.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(relativeParams1);
        ivImg1.setRotation(degree);

        LinearLayout.LayoutParams relativeParams2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        relativeParams2.setMargins(margin, margin, margin, margin);
        ivImg2.setLayoutParams(relativeParams2);
        ivImg2.setRotation(degree);
        LinearLayout.LayoutParams relativeParams3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        relativeParams3.setMargins(margin, margin, margin, margin);
        ivImg3.setLayoutParams(relativeParams3);
        ivImg3.setRotation(degree);
    }

    /**
     * Only the background drawables change here; the photo follows because of the outline clipping
     * set up in bindView.
     */
    public void setCorners(int radius) {
        shapeDrawable1.setCornerRadius(radius);
        shapeDrawable2.setCornerRadius(radius);
        shapeDrawable3.setCornerRadius(radius);

    }

    private void setImages() {
        // Logs the three paths at error level before loading; these get calls throw
        // IndexOutOfBoundsException if fewer than three paths were selected, before any image
        // loads.
        Log.e("image0", "" + image_uris.get(0));
        Log.e("image1", "" + image_uris.get(1));
        Log.e("image2", "" + image_uris.get(2));
        // Each file path gets a file scheme prefix and is requested at 700 by 700, with the add
        // icon as both placeholder and error image.
        Glide.with(getActivity())
                .load("file://" + image_uris.get(0))
                .override(700, 700)
                .error(R.drawable.ic_add)
                .placeholder(R.drawable.ic_add)
                .into(ivImg1);
        Glide.with(getActivity())
                .load("file://" + image_uris.get(1))
                .override(700, 700)
                .error(R.drawable.ic_add)
                .placeholder(R.drawable.ic_add)
                .into(ivImg2);
        Glide.with(getActivity())
                .load("file://" + image_uris.get(2))
                .override(700, 700)
                .error(R.drawable.ic_add)
                .placeholder(R.drawable.ic_add)
                .into(ivImg3);
        // The tags hold the bare paths; onClick reads them as the editor input and onDrag swaps
        // them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // SelectedImg tells onActivityResult which cell to update. The path sent to the
                // editor is the view's tag, which a drag swaps along with the picture.
                FrameItem.SelectedImg = "img1";
                FrameItem.selectedUri = (String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                FrameItem.SelectedImg = "img2";
                FrameItem.selectedUri = (String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                FrameItem.SelectedImg = "img3";
                FrameItem.selectedUri = (String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes unless the result is OK, the code is SELECT_URI and FrameItem.isChanged
        // is true.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {
                if (FrameItem.isChanged) {
                    // The slot named by SelectedImg gets the new path in the list, the view and
                    // the tag at once, so they never disagree; resetting SelectedImg and isChanged
                    // keeps a later result from landing in this slot again.
                    if (FrameItem.SelectedImg.equals("img1")) {
                        image_uris.set(0, FrameItem.selectedUri);
                        ivImg1.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg1.setTag(FrameItem.selectedUri);
                        FrameItem.SelectedImg = "";
                    } else if (FrameItem.SelectedImg.equals("img2")) {
                        image_uris.set(1, FrameItem.selectedUri);
                        ivImg2.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg2.setTag(FrameItem.selectedUri);
                        FrameItem.SelectedImg = "";
                    } else if (FrameItem.SelectedImg.equals("img3")) {
                        image_uris.set(2, FrameItem.selectedUri);
                        ivImg3.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg3.setTag(FrameItem.selectedUri);
                        FrameItem.SelectedImg = "";
                    }
                    FrameItem.isChanged = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                //handle the dragged view being dropped over a drop view
                ImageView targetImg = (ImageView) v;
                // The dragged cell arrives through the local state set by onLongClick, wrapped in
                // a PassObject.
                PassObject obj = (PassObject) event.getLocalState();
                ImageView oldImg = (ImageView) obj.view;
                //swap the images and their path tags
                Drawable temp = oldImg.getDrawable();
                oldImg.setImageDrawable(targetImg.getDrawable());
                targetImg.setImageDrawable(temp);
                Object targetTag = v.getTag();
                Object draggedTag = oldImg.getTag();
                v.setTag(draggedTag);
                oldImg.setTag(targetTag);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // Example: dropping cell 2 onto cell 1 turns [a, b, c] into [b, a, c]; a drop onto
                // the same cell swaps an index with itself and leaves the list as it was.
                Collections.swap(image_uris, slots.indexOf(v), slots.indexOf(oldImg));
                break;

            default:
                break;

        }

        // True for all events, ACTION_DRAG_STARTED included; without that, Android stops sending
        // this cell the events that lead to ACTION_DROP.
        return true;
    }

    /**
     * Handler attached to every cell; it returns true to consume the long press, so lifting the
     * finger does not also trigger onClick and open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // An empty clip is enough because the source view is passed as local state, which only
            // this app's listeners can read.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }

    }

    /**
     * Carries the view where the drag began from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
