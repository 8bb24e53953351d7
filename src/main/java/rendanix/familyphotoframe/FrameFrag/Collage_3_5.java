/*
 * Shows three image files in a three-slot collage built from frag_collage_3_5 and lets the user
 * restyle, edit and reorder them. bindView wires the three TouchImageView slots and points the
 * static image_uris at CustomeGalleryActivity.mSelectedItemsUri, then setImages loads entries 0 to
 * 2 into the slots with Glide and tags each slot with its path. Tapping a slot passes its name and
 * path through static FrameItem fields to ImageEditActivity, and onActivityResult writes the
 * edited path back into list, slot and tag. Long press plus drop swaps two slots' pictures, tags
 * and list entries so all three stay matched by index.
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

public class Collage_3_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {

    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    /**
     * Shared by all Collage_3_5 instances; after bindView it is the very list object held in
     * CustomeGalleryActivity.mSelectedItemsUri, so edits and swaps here change that list. Entry 0
     * goes with ivImg1, 1 with ivImg2, 2 with ivImg3.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();
    /**
     * Background rectangles, one per slot, whose radius setCorners adjusts; from Lollipop on each
     * slot is clipped to its rectangle's outline.
     */
    GradientDrawable shapeDrawable1, shapeDrawable2, shapeDrawable3;
    Uri u1, u2;
    ImageView image;
    LinearLayout fl_Container_Fragment;
    /**
     * Request code sent with the editor launch in onClick and checked when the result comes back.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_5";
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.frag_collage_3_5, container, false);
        // Order matters: setImages uses image_uris and the slot views that bindView assigns.
        bindView();

        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {

        image = rootview.findViewById(R.id.image);
        // FIT_XY scales this view's content to fill its bounds exactly, distorting aspect ratio if
        // needed.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // This shares the list rather than copying it. Entries 0, 1 and 2 must exist before
        // setImages runs.
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;
        shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        // Radius 0 means square corners until setCorners is called.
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
        // Each slot listens for long press to start a drag, for tap to open the editor, and for
        // drops from any other slot.
        ivImg1.setOnLongClickListener(new Collage_3_5.dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        ivImg1.setBackground(shapeDrawable1);
        // Clipping to the outline needs API 21 or later; on older devices only the background
        // takes the rounded shape and the image corners stay square.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new Collage_3_5.dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        ivImg2.setBackground(shapeDrawable2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new Collage_3_5.dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        ivImg3.setBackground(shapeDrawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resourceId, int color) {
        // The colour is painted behind the resource image and is visible wherever the resource is
        // transparent.
        ivBackground.setImageResource(resourceId);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int size) {
        // The container's parent must be a FrameLayout for this cast. size is split across
        // opposite edges: 40 gives 20 px on each side, and an odd size loses one pixel to integer
        // division.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        int margin = size / 2;
        layoutParams.setMargins(margin, margin, margin, margin);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int size) {
        // size / 2 goes on each side of every slot, so the gap between two adjacent slots equals
        // size: 16 gives 8 px per edge and 16 px between slots. The slots' parent must be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        int margin1 = size / 2;
        layoutParams1.setMargins(margin1, margin1, margin1, margin1);
        ivImg1.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        int margin2 = size / 2;
        layoutParams2.setMargins(margin2, margin2, margin2, margin2);
        ivImg2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        int margin3 = size / 2;
        layoutParams3.setMargins(margin3, margin3, margin3, margin3);
        ivImg3.setLayoutParams(layoutParams3);

    }

    /**
     * degree is the rotation angle, and its absolute value becomes the margin on every side:
     * -15 rotates by -15 and adds 15 px. This overwrites the margin from setInnerMargin.
     */
    public void setRotation(int degree) {

        int margin = Math.abs(degree);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(layoutParams1);
        // Rotation turns the slot about its pivot, by default its centre, and leaves its layout
        // bounds unchanged; the margin just applied leaves room around it.
        ivImg1.setRotation(degree);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        ivImg2.setLayoutParams(layoutParams2);
        ivImg2.setRotation(degree);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        ivImg3.setLayoutParams(layoutParams3);
        ivImg3.setRotation(degree);
    }

    public void setCorners(int radius) {
        // Changing the drawables already attached as backgrounds updates the slots without
        // replacing them; the radius is given in pixels.
        shapeDrawable1.setCornerRadius(radius);
        shapeDrawable2.setCornerRadius(radius);
        shapeDrawable3.setCornerRadius(radius);
    }

    private void setImages() {

        // Writes the three paths to the log at error level, tagged image0 to image2.
        Log.e("image0", image_uris.get(0) + "");
        Log.e("image1", image_uris.get(1) + "");
        Log.e("image2", image_uris.get(2) + "");

        Glide.with(getActivity()).load("file://" + image_uris.get(0)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg1);
        Glide.with(getActivity()).load("file://" + image_uris.get(1)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg2);
        Glide.with(getActivity()).load("file://" + image_uris.get(2)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg3);

        // Tags hold the plain path, which onClick passes to the editor and onDrag exchanges
        // between slots.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The slot name and its current path go into static FrameItem fields; onActivityResult
        // uses FrameItem.SelectedImg, not an Intent extra, to find which slot to update.
        switch (v.getId()) {
            case R.id.iv_Image1:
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
        // The returned Intent is ignored, since the edited path comes through FrameItem; only an
        // OK result for SELECT_URI proceeds.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == SELECT_URI)) {

            // FrameItem.isChanged gates the update; when false, all slots stay as they were.
            if (FrameItem.isChanged) {
                if (FrameItem.SelectedImg.equals("img1")) {
                    // Updating the list entry, picture and tag together keeps slot 1 matched to
                    // index 0; setImageURI reads the file itself, bypassing Glide's sizing.
                    // SelectedImg is cleared so a later result cannot reach this slot by mistake.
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
                // Cleared whether or not a slot matched, so the next result starts from false.
                FrameItem.isChanged = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Work happens only on ACTION_DROP, yet true is returned for every action because the
        // platform sends the drop only to views that accepted ACTION_DRAG_STARTED.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Swap the images and their tags between the drop target and the dragged view
                ImageView currentView = (ImageView) v;
                // Assumes the drag came from dragTouchListener, the only source of PassObject
                // local state here. Dropping a slot onto itself leaves it unchanged.
                PassObject obj = (PassObject) event.getLocalState();
                ImageView src = (ImageView) obj.view;
                // Example: dropping ivImg2 onto ivImg1 makes src ivImg2 and currentView ivImg1;
                // temp holds ivImg2's drawable while the two are exchanged.
                Drawable temp = src.getDrawable();
                src.setImageDrawable(currentView.getDrawable());
                currentView.setImageDrawable(temp);
                Object currentTag = v.getTag();
                v.setTag(src.getTag());
                src.setTag(currentTag);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // In that example v has index 0 and src index 1, so the first two list entries are
                // exchanged.
                Collections.swap(image_uris, slots.indexOf(v), slots.indexOf(src));

                break;
        }
        return true;
    }

    /**
     * On long press the view starts a drag whose ClipData is empty plain text; the real payload is
     * the local-state PassObject naming the dragged view. Returning true consumes the long press
     * so no tap follows.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

            view.startDrag(ClipData.newPlainText("", ""), shadow, new Collage_3_5.PassObject(view), 0);
            return true;
        }
    }

    /**
     * Carries the view a drag began from to onDrag; being an inner class, it also holds a
     * reference to this fragment.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
