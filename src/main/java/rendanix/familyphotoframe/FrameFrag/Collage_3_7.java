/*
 * Lays out three photos from the gallery selection in the frag_collage_3_7 layout and lets the
 * user edit, swap and restyle them. onCreateView inflates the layout, bindView attaches click,
 * long-click and drag handlers to each slot, and setImages then fills the slots from the first
 * three entries of the shared path list. Which path each slot shows is tracked jointly by the
 * static image_uris list, each slot's tag and the static fields of FrameItem. Tapping a slot hands
 * its path to ImageEditActivity, onActivityResult stores the edited path, and dropping one slot on
 * another swaps them. Public setters restyle background, margins, rotation and corners after the
 * view has been created.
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

/**
 * A single onClick and a single onDrag serve all three slots, dispatching on the view they are
 * given.
 */
public class Collage_3_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {
    /**
     * Request code used when starting ImageEditActivity; results with any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_7";
    /**
     * Shared by all instances because it is static; bindView points it at the gallery's list
     * object, so changes here change that list as well.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView image;
    ImageView ivBackground;
    /**
     * Slots 1 to 3, mapped in this order to indexes 0 to 2 of image_uris.
     */
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    private View rootview;
    /**
     * A background for each slot; setCorners adjusts their radius, and from Lollipop on each slot
     * clips its picture to its background's outline.
     */
    GradientDrawable shapeDrawable1;
    GradientDrawable shapeDrawable2;
    GradientDrawable shapeDrawable3;
    Uri u1;
    Uri u2;

    /**
     * setImages depends on the slot views that bindView finds, so the two must run in this order.
     */
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootview = layoutInflater.inflate(R.layout.frag_collage_3_7, viewGroup, false);
        bindView();
        setImages();
        return this.rootview;
    }

    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        this.image = this.rootview.findViewById(R.id.image);
        this.image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Reference assignment, so both names refer to the same list object.
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;

        this.shapeDrawable1 = new GradientDrawable();
        // A rectangle, whose corners are adjusted by setCorners.
        this.shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        this.shapeDrawable1.setCornerRadius(0.0f);
        this.shapeDrawable1.setColor(getResources().getColor(R.color.colorPrimary));

        this.shapeDrawable2 = new GradientDrawable();
        this.shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        this.shapeDrawable2.setCornerRadius(0.0f);
        this.shapeDrawable2.setColor(getResources().getColor(R.color.colorPrimary));
        this.shapeDrawable3 = new GradientDrawable();
        this.shapeDrawable3.setShape(GradientDrawable.RECTANGLE);
        this.shapeDrawable3.setCornerRadius(0.0f);
        this.shapeDrawable3.setColor(getResources().getColor(R.color.colorPrimary));

        this.fl_Container_Fragment = this.rootview.findViewById(R.id.fl_Container_Fragment);
        this.ivBackground = this.rootview.findViewById(R.id.iv_Background);
        this.ivImg1 = this.rootview.findViewById(R.id.iv_Image1);
        // Every slot can start a drag by long press and accept a drop, so any two slots can trade
        // places.
        this.ivImg1.setOnLongClickListener(new dragTouchListener());
        this.ivImg1.setOnClickListener(this);
        this.ivImg1.setOnDragListener(this);
        this.ivImg1.setBackground(this.shapeDrawable1);
        // Outline clipping exists only from API 21; below that the rounded corners affect the
        // background alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.ivImg1.setClipToOutline(true);
        }

        this.ivImg2 = this.rootview.findViewById(R.id.iv_Image2);
        this.ivImg2.setOnLongClickListener(new dragTouchListener());
        this.ivImg2.setOnClickListener(this);
        this.ivImg2.setOnDragListener(this);
        this.ivImg2.setBackground(this.shapeDrawable2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.ivImg2.setClipToOutline(true);
        }

        this.ivImg3 = this.rootview.findViewById(R.id.iv_Image3);
        this.ivImg3.setOnLongClickListener(new dragTouchListener());
        this.ivImg3.setOnClickListener(this);
        this.ivImg3.setOnDragListener(this);
        this.ivImg3.setBackground(this.shapeDrawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resId, int color) {
        this.ivBackground.setImageResource(resId);
        this.ivBackground.setBackgroundColor(color);
    }

    /**
     * Both opposite sides share the value, halved with integer division, so 9 gives 4 on each
     * edge; the cast assumes the container sits in a FrameLayout.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fl_Container_Fragment.getLayoutParams();
        int halfMargin = margin / 2;
        layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        this.fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    /**
     * Half the value goes on every side of each slot, so adjacent slots are about margin apart: 16
     * gives 8 + 8 = 16 between them.
     */
    public void setInnerMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.ivImg1.getLayoutParams();
        int halfMargin = margin / 2;
        layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        this.ivImg1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) this.ivImg2.getLayoutParams();
        layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        this.ivImg2.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) this.ivImg3.getLayoutParams();
        layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        this.ivImg3.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets a margin equal to the angle's size in pixels, leaving space for the turn: 8
     * gives 8 px margins and an 8 degree clockwise turn. This overwrites the margins from
     * setInnerMargin.
     */
    public void setRotation(int rotation) {
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.ivImg1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        this.ivImg1.setLayoutParams(layoutParams);
        this.ivImg1.setRotation(rotation);

        layoutParams = (LinearLayout.LayoutParams) this.ivImg2.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        this.ivImg2.setLayoutParams(layoutParams);
        this.ivImg2.setRotation(rotation);

        layoutParams = (LinearLayout.LayoutParams) this.ivImg3.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        this.ivImg3.setLayoutParams(layoutParams);
        this.ivImg3.setRotation(rotation);
    }

    /**
     * Changes only the three background drawables; the radius is in pixels, and 0 makes the
     * corners square.
     */
    public void setCorners(int radius) {
        this.shapeDrawable1.setCornerRadius(radius);
        this.shapeDrawable2.setCornerRadius(radius);
        this.shapeDrawable3.setCornerRadius(radius);
    }

    /**
     * Needs at least three entries in image_uris; otherwise get throws IndexOutOfBoundsException
     * and onCreateView does not finish.
     */
    private void setImages() {
        Log.e("image0", "" + image_uris.get(0));
        Log.e("image1", "" + image_uris.get(1));
        Log.e("image2", "" + image_uris.get(2));

        Glide.with(getActivity()).load("file://" + image_uris.get(0)).override(700, 700)
                .error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(this.ivImg1);

        Glide.with(getActivity()).load("file://" + image_uris.get(1)).override(700, 700)
                .error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(this.ivImg2);

        Glide.with(getActivity()).load("file://" + image_uris.get(2)).override(700, 700)
                .error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(this.ivImg3);

        // The tag holds the plain path, which onClick gives the editor and onDrag moves together
        // with the picture.
        this.ivImg1.setTag(image_uris.get(0));
        this.ivImg2.setTag(image_uris.get(1));
        this.ivImg3.setTag(image_uris.get(2));
    }

    /**
     * The slot and path are passed to ImageEditActivity through static FrameItem fields, not
     * extras.
     */
    public void onClick(View view) {
        // After a drop the tag may hold another slot's original path; the tap always sends what
        // the slot shows now.
        switch (view.getId()) {
            case R.id.iv_Image1:
                FrameItem.SelectedImg = "img1";
                FrameItem.selectedUri = (String) view.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image2:
                FrameItem.SelectedImg = "img2";
                FrameItem.selectedUri = (String) view.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image3:
                FrameItem.SelectedImg = "img3";
                FrameItem.selectedUri = (String) view.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            default:
                return;
        }
    }

    /**
     * Applies the edited path to the list entry, the picture (set through setImageURI, not Glide)
     * and the tag of the same slot, keeping all three consistent for later taps and drops.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Nothing is applied unless the editor set FrameItem.isChanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && FrameItem.isChanged) {
            // The slot name is cleared once used; if it names no slot, nothing is applied, yet
            // isChanged is still reset below.
            if (FrameItem.SelectedImg.equals("img1")) {
                image_uris.set(0, FrameItem.selectedUri);
                this.ivImg1.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                this.ivImg1.setTag(FrameItem.selectedUri);
                FrameItem.SelectedImg = "";
            } else if (FrameItem.SelectedImg.equals("img2")) {
                image_uris.set(1, FrameItem.selectedUri);
                this.ivImg2.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                this.ivImg2.setTag(FrameItem.selectedUri);
                FrameItem.SelectedImg = "";
            } else if (FrameItem.SelectedImg.equals("img3")) {
                image_uris.set(2, FrameItem.selectedUri);
                this.ivImg3.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                this.ivImg3.setTag(FrameItem.selectedUri);
                FrameItem.SelectedImg = "";
            }
            FrameItem.isChanged = false;
        }
    }

    /**
     * Every event returns true, because a view that does not accept ACTION_DRAG_STARTED never gets
     * ACTION_DROP.
     */
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            // Other drag events are ignored.
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the drop target and the dragged view
                ImageView targetView = (ImageView) view;
                // Local state is always a PassObject from dragTouchListener, so the dragged view
                // is one of these slots.
                ImageView draggedView = (ImageView) ((PassObject) dragEvent.getLocalState()).view;
                Drawable drawable = draggedView.getDrawable();
                draggedView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(drawable);

                Object targetTag = view.getTag();
                view.setTag(draggedView.getTag());
                draggedView.setTag(targetTag);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // The slot indexes are 0, 1 or 2: dropping slot 2 onto slot 3 swaps entries 1 and
                // 2, and a drop onto the same slot swaps an index with itself and changes nothing.
                Collections.swap(image_uris, slots.indexOf(view), slots.indexOf(draggedView));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the dragged view as the drag's local state, readable only by views in the same
     * activity.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    /**
     * The ClipData is empty because the view travels in PassObject; returning true consumes the
     * long press so no click follows.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }
}
