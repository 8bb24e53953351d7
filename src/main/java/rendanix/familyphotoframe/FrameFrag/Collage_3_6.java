/*
 * Shows three photos picked in the gallery in the frag_collage_3_6 layout and lets the user edit,
 * swap and style them. onCreateView inflates the layout, then bindView wires each slot to click,
 * long-click and drag handlers, and setImages loads the first three paths of the shared list into
 * the slots. The static image_uris list, the view tags and FrameItem's static fields together
 * track which path each slot shows. A tap sends the slot's path to ImageEditActivity,
 * onActivityResult writes the edited path back, and a drop swaps two slots. The public setters let
 * the host change the background, margins, rotation and corner radius once the view exists.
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
 * The fragment itself is the click and drag listener for all three slots, so a single onClick and
 * a single onDrag tell the slots apart by the view they receive.
 */
public class Collage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {
    /**
     * Request code for ImageEditActivity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_6";
    /**
     * Static, so every instance of this class shares it; bindView replaces the empty initial list
     * with the gallery's own list object, so set and swap here also change that list.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView image;
    ImageView ivBackground;
    /**
     * The three slots, matched in this order to indexes 0, 1 and 2 of image_uris.
     */
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    private View rootview;
    /**
     * One background per slot; setCorners changes their radius, and from Lollipop on each slot
     * clips its picture to its background's outline.
     */
    GradientDrawable shapeDrawable1;
    GradientDrawable shapeDrawable2;
    GradientDrawable shapeDrawable3;
    Uri u1;
    Uri u2;

    /**
     * bindView must run before setImages, because setImages draws into the slot views that
     * bindView looks up.
     */
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootview = layoutInflater.inflate(R.layout.frag_collage_3_6, viewGroup, false);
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
        // Plain reference assignment: image_uris and mSelectedItemsUri become the same list
        // object.
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;

        this.shapeDrawable1 = new GradientDrawable();
        // A rectangle, which setCorners later rounds.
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
        // Each slot is both a drag source (long press) and a drop target (onDrag), so any slot can
        // be dropped onto any other.
        this.ivImg1.setOnLongClickListener(new dragTouchListener());
        this.ivImg1.setOnClickListener(this);
        this.ivImg1.setOnDragListener(this);
        this.ivImg1.setBackground(this.shapeDrawable1);
        // setClipToOutline needs API 21; on older devices the corner radius shapes only the
        // background, not the picture.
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
     * The value is split across opposite sides with integer division, so a margin of 15 gives 7 on
     * each edge; the cast requires the container's parent to be a FrameLayout.
     */
    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fl_Container_Fragment.getLayoutParams();
        int halfMargin = margin / 2;
        layoutParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
        this.fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets half the value on every side, so neighbouring slots end up about margin
     * apart: 20 gives 10 + 10 = 20 between them.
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
     * Pads each slot by the absolute angle in pixels before turning it, so a tilted slot has room
     * in its cell: -12 gives 12 px margins and a 12 degree counter-clockwise turn. These margins
     * replace whatever setInnerMargin set.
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
     * Only the three backgrounds change; the radius is in pixels, and 0 gives square corners
     * again.
     */
    public void setCorners(int radius) {
        this.shapeDrawable1.setCornerRadius(radius);
        this.shapeDrawable2.setCornerRadius(radius);
        this.shapeDrawable3.setCornerRadius(radius);
    }

    /**
     * Expects at least three paths in image_uris; with fewer, get throws IndexOutOfBoundsException
     * before the view is returned.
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

        this.ivImg1.setTag(image_uris.get(0));
        this.ivImg2.setTag(image_uris.get(1));
        this.ivImg3.setTag(image_uris.get(2));
    }

    /**
     * The chosen slot and its path reach ImageEditActivity through static FrameItem fields, not
     * the intent.
     */
    public void onClick(View view) {
        // The tag read here is the path the tapped slot shows now, which after a drop may not be
        // the one it started with.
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
     * The edited picture is set with setImageURI rather than Glide, and the list entry and tag for
     * that slot are updated too, so later taps and drops see the new path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is applied only if the editor set FrameItem.isChanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && FrameItem.isChanged) {
            // SelectedImg is cleared after a match so the same slot name is not applied again; a
            // name that matches no slot changes nothing but still resets isChanged.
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
     * Returns true for every event, because a listener must accept ACTION_DRAG_STARTED this way to
     * receive the later ACTION_DROP.
     */
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            // No other drag event needs handling.
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the drop target and the dragged view
                ImageView targetView = (ImageView) view;
                // The local state is the PassObject that dragTouchListener created, so the dragged
                // view is always one of these slots.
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
                // indexOf gives 0, 1 or 2: dragging slot 3 onto slot 1 swaps entries 2 and 0, and
                // dropping a slot on itself swaps an index with itself, which changes nothing.
                Collections.swap(image_uris, slots.indexOf(view), slots.indexOf(draggedView));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Carries the dragged view to the drop target as the drag's local state, which only views in
     * the same activity can read.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    /**
     * The clip is empty plain text because the view travels in PassObject; returning true consumes
     * the long press, so onClick does not also fire.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }
}
