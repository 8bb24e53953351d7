/*
 * Lays out the first three selected gallery paths in a three-slot collage and keeps each slot's
 * picture, tag and list entry in step as the user edits or rearranges them. onCreateView inflates
 * frag_collage_3_10, bindView connects the slots to the click and drag listeners and to their own
 * backgrounds, and setImages fills them. The public setters depend on these views, so they work
 * only once onCreateView has run. A tap sends the slot's path to ImageEditActivity through
 * FrameItem, and onActivityResult writes the edited path back. A long press starts a drag whose
 * drop swaps the pictures of two slots.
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
 * Three-photo collage fragment whose slots open the editor on a tap and trade pictures when one is
 * dragged onto another.
 */
public class Collage_3_10 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {

    private static final String TAG = "Collage_3_10";
    private View rootview;
    /**
     * bindView points this at the gallery's mSelectedItemsUri list itself, not a copy, so edits
     * and swaps here change that list; the field is static and so is shared by all instances of
     * this class.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();
    ImageView ivBackground, image;

    TouchImageView ivImg1, ivImg2, ivImg3;

    /**
     * Kept after bindView so setCorners can round each slot later.
     */
    GradientDrawable shapeDrawable1, shapeDrawable2, shapeDrawable3;

    LinearLayout fl_Container_Fragment;

    /**
     * The same code is checked in onActivityResult; results carrying other codes are ignored.
     */
    public static final int SELECT_URI = 20;
    Uri u1, u2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // bindView has to run before setImages, which needs the image_uris list and the slot views
        // it sets.
        rootview = inflater.inflate(R.layout.frag_collage_3_10, container, false);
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
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;

        // A separate drawable per slot, filled with the primary color, which shows wherever a
        // picture leaves the slot uncovered.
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
        // A long press on any slot begins a drag; since each slot also has this fragment as its
        // drag listener, any slot can receive the drop.
        ivImg1.setOnLongClickListener(new dragTouchListener());


        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        ivImg1.setBackground(shapeDrawable1);
        // On API 21 and up the picture is clipped to the background's outline, so the rounding
        // from setCorners applies to the picture itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());

        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        ivImg2.setBackground(shapeDrawable2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ivImg2.setClipToOutline(true);
        }


        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());

        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        ivImg3.setBackground(shapeDrawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ivImg3.setClipToOutline(true);
        }


    }


    /*
     *Set Background Images or Color
     */
    public void setIvBackground(int back_id, int color) {

        // The image resource is drawn over the background color, so the color fills any
        // transparent area.
        ivBackground.setImageResource(back_id);
        ivBackground.setBackgroundColor(color);

    }

    /*
     *Set Outer Margin
     */

    public void setOuterMargin(int outermargin) {

        // The cast requires the container to sit in a FrameLayout. Each side gets half the value
        // by integer division, so 30 gives 15 and an odd 9 gives 4.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        param.setMargins(outermargin / 2, outermargin / 2, outermargin / 2, outermargin / 2);
        fl_Container_Fragment.setLayoutParams(param);

    }

    /*
     * Set Inner Margin
     * */
    public void setInnerMargin(int innermargin) {


        // Half the value on each side of each slot: with 16, two neighbours are 8 + 8 = 16 apart
        // and the frame edge is 8 away.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        params.setMargins(innermargin / 2, innermargin / 2, innermargin / 2, innermargin / 2);
        ivImg1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        params2.setMargins(innermargin / 2, innermargin / 2, innermargin / 2, innermargin / 2);
        ivImg2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        params3.setMargins(innermargin / 2, innermargin / 2, innermargin / 2, innermargin / 2);
        ivImg3.setLayoutParams(params3);
    }

    public void setRotation(int degree) {
        // The margin uses only the size of the angle: rotations of -20 and 20 both set 20 on each
        // side, replacing any margin from setInnerMargin.
        int margin = Math.abs(degree);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(params);
        // Rotation is about the slot's center, the default pivot.
        ivImg1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        ivImg2.setLayoutParams(params2);
        ivImg2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        ivImg3.setLayoutParams(params3);
        ivImg3.setRotation(degree);

    }

    public void setCorners(int radius) {
        // Changing these drawables rounds the backgrounds, and on API 21 and up the clipped
        // pictures too.
        shapeDrawable1.setCornerRadius(radius);
        shapeDrawable2.setCornerRadius(radius);
        shapeDrawable3.setCornerRadius(radius);

    }


    private void setImages() {

        // image_uris must hold at least three entries here, or get throws
        // IndexOutOfBoundsException.
        Log.e("image0", "" + image_uris.get(0));
        Log.e("image1", "" + image_uris.get(1));
        Log.e("image2", "" + image_uris.get(2));
        // Glide loads each path as a file URI, decoded at most 700 by 700; ic_add stands in while
        // loading and when loading fails.
        Glide.with(getActivity()).load("file://" + image_uris.get(0)).override(700,700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg1);
        Glide.with(getActivity()).load("file://" + image_uris.get(1)).override(700,700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg2);
        Glide.with(getActivity()).load("file://" + image_uris.get(2)).override(700,700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg3);
        // The plain path goes in the tag, which onClick hands to the editor and onDrag moves with
        // the picture.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The slot name and its path are stored in FrameItem before launching the
            // editor. The editor result carries no data in the intent, so onActivityResult depends
            // on these shared fields.
            case R.id.iv_Image1:

                FrameItem.SelectedImg = "img1";
                // Reads the view tag, the path this slot shows after any drag.
                FrameItem.selectedUri = (String) view.getTag();
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:

                FrameItem.SelectedImg = "img2";
                FrameItem.selectedUri = (String) view.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:

                FrameItem.SelectedImg = "img3";
                FrameItem.selectedUri = (String) view.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Acts only on an OK result for SELECT_URI, and only when the editor has set
        // FrameItem.isChanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI) {

            if (FrameItem.isChanged) {

                // The saved slot name picks the index to update: img1 is 0, img2 is 1, img3 is 2.
                // The list entry, picture and tag change together.
                if (FrameItem.SelectedImg.equals("img1")) {
                    image_uris.set(0, FrameItem.selectedUri);
                    // setImageURI reads the file straight into the view, without the 700 by 700
                    // cap Glide applies in setImages.
                    ivImg1.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                    ivImg1.setTag(FrameItem.selectedUri);
                    // Reset so a later result cannot be applied to this slot through a stale name.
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
                // Reset after any of the branches, or none, so the next edit starts from false.
                FrameItem.isChanged=false;

            }


        }

    }

    public boolean onDrag(View v, DragEvent event) {

        // Every action returns true; answering ACTION_DRAG_STARTED with true is what keeps the
        // slot receiving the later ACTION_DROP.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the drop target and the dragged view
                ImageView view = (ImageView) v;
                // The dragged slot is read from the local state that onLongClick attached; the
                // clip data carries nothing.
                ImageView source = (ImageView) ((PassObject) event.getLocalState()).view;

                Drawable drawable = source.getDrawable();

                source.setImageDrawable(view.getDrawable());
                view.setImageDrawable(drawable);

                Object t1 = v.getTag();
                v.setTag(source.getTag());
                source.setTag(t1);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // indexOf gives each slot's position 0 to 2: dragging slot 2 onto slot 3 swaps
                // entries 1 and 2, and a drop on the same slot swaps an entry with itself,
                // changing nothing.
                Collections.swap(image_uris, slots.indexOf(v), slots.indexOf(source));


                break;
        }
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            // The clip data is empty because the drag relies on local state, readable only within
            // this activity; flags 0 keep the drag out of other apps.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            PassObject passObject = new PassObject(view);
            view.startDrag(clipData, shadowBuilder, passObject, 0);
            // A true result consumes the long press, so no click, and no editor launch, follows
            // it.
            return true;

        }
    }


    /**
     * Holder for the dragged slot, passed as local state from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;

        }
    }


}
