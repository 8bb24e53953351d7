/*
 * Shows three photos from the gallery's selected file paths in three touch-image slots, lets the
 * user tap a slot to edit its photo in ImageEditActivity, and lets the user long-press and drag
 * one slot onto another to swap them. onCreateView inflates the layout, bindView wires the views
 * and listeners, and setImages loads the photos, in that order. onClick and onActivityResult pass
 * the chosen slot and path through static FrameItem fields. Each slot's view tag and its index in
 * image_uris hold the path it shows. The styling setters use views made in onCreateView, so they
 * must be called after it.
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

public class Collage_3_8 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {
    private static final String TAG = "Collage_3_8";
    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView image;
    /**
     * Static, so every instance shares it. bindView replaces it with the gallery's list reference,
     * so set and swap here also change CustomeGalleryActivity.mSelectedItemsUri.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();

    Uri u1, u2;
    /**
     * Request code for the editor launch; onActivityResult ignores results with any other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * One drawable per slot, used as that slot's background, so setCorners can round all three;
     * with clipToOutline on API 21+ they also shape the photo's clip.
     */
    GradientDrawable shapeDrawable1;
    GradientDrawable shapeDrawable2;
    GradientDrawable shapeDrawable3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView must run before setImages, because setImages reads the ivImg fields and
        // image_uris that bindView fills.
        rootview = inflater.inflate(R.layout.frag_collage_3_8, container, false);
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
        // This is a reference copy, not a new list, so both names point at one list.
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;


        shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        // Square corners until setCorners changes the radius.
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
        // setClipToOutline exists only from API 21; on older devices a corner radius rounds the
        // background but the photo keeps square edges.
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

    /**
     * The color fills behind the drawable and shows wherever the drawable is transparent.
     */
    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);
    }


    public void setOuterMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Half the value goes on each side, with integer division: 10 gives 5 per side and 7 gives
        // 3.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets margin/2 on every side, so two neighbouring slots end up a full margin apart:
     * margin 10 gives 5 + 5 = 10 px between them.
     */
    public void setInnerMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();


        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        ivImg1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        ivImg2.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        ivImg3.setLayoutParams(layoutParams);


    }

    public void setRotation(int rotation) {
        // The rotation is reused as a margin so a tilted slot shrinks to leave room: -15 gives 15
        // px per side. This writes the same params as setInnerMargin, so whichever runs last sets
        // the margins.
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(layoutParams);
        // Degrees about the view's pivot, the centre unless changed; the same angle goes to all
        // three slots.
        ivImg1.setRotation(rotation);


        layoutParams = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        ivImg2.setLayoutParams(layoutParams);
        ivImg2.setRotation(rotation);


        layoutParams = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        ivImg3.setLayoutParams(layoutParams);
        ivImg3.setRotation(rotation);


    }

    /**
     * Radius in pixels for all three backgrounds; 0 restores square corners.
     */
    public void setCorners(int corners) {
        shapeDrawable1.setCornerRadius(corners);
        shapeDrawable2.setCornerRadius(corners);
        shapeDrawable3.setCornerRadius(corners);

    }

    private void setImages() {
        Log.e("image0",""+ image_uris.get(0));
        Log.e("image1",""+ image_uris.get(1));
        Log.e("image2",""+ image_uris.get(2));
        Glide.with(getActivity()).load("file://"+image_uris.get(0)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg1);
        Glide.with(getActivity()).load("file://"+image_uris.get(1)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg2);
        Glide.with(getActivity()).load("file://"+image_uris.get(2)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg3);

        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }






    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_Image1:
                // Slot name and path go into static FrameItem fields because the result comes back
                // without them; onActivityResult reads SelectedImg to find the slot.
                FrameItem.SelectedImg = "img1";
                FrameItem.selectedUri =(String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                FrameItem.SelectedImg = "img2";
                FrameItem.selectedUri =(String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                FrameItem.SelectedImg = "img3";
                FrameItem.selectedUri =(String) v.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);



        // A slot updates only on RESULT_OK, request code 20 and FrameItem.isChanged set by the
        // editor; any other result leaves the image, tag and list as they were.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == SELECT_URI){
                if(FrameItem.isChanged){
                    if(FrameItem.SelectedImg.equals("img1"))
                    {
                        image_uris.set(0,FrameItem.selectedUri);
                        // This loads the file straight into the view, not through Glide, so the
                        // 700x700 cap from setImages does not apply here.
                        ivImg1.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg1.setTag(FrameItem.selectedUri );
                        // SelectedImg is cleared so a later result cannot match this slot again.
                        FrameItem.SelectedImg = "";
                    }
                    else if(FrameItem.SelectedImg.equals("img2"))
                    {
                        image_uris.set(1,FrameItem.selectedUri);
                        ivImg2.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg2.setTag(FrameItem.selectedUri );
                        FrameItem.SelectedImg = "";
                    }
                    else if(FrameItem.SelectedImg.equals("img3"))
                    {
                        image_uris.set(2,FrameItem.selectedUri);
                        ivImg3.setImageURI(Uri.fromFile(new File(FrameItem.selectedUri)));
                        ivImg3.setTag(FrameItem.selectedUri );
                        FrameItem.SelectedImg = "";
                    }
                    // isChanged is reset whichever slot matched, including when none did.
                    FrameItem.isChanged =false;
                }

            }
        }


    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            Collage_3_8.PassObject passObject = new Collage_3_8.PassObject(view);
            // The local state reaches only views in the same activity, and flags 0 keeps the drag
            // inside this app.
            view.startDrag(data, shadowBuilder, passObject, 0);
            // Returning true consumes the long press, so onClick does not also fire and open the
            // editor.
            return true;
        }
    }

    /**
     * Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot receiving
     * drag events; without it ACTION_DROP would not arrive.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the dragged view and the drop target
                ImageView targetView = (ImageView) v;

                // This is the PassObject made in onLongClick, carrying the view where the drag
                // began.
                Collage_3_8.PassObject passObject = (Collage_3_8.PassObject) event.getLocalState();
                View draggedView = passObject.view;
                ImageView draggedImage = (ImageView) draggedView;

                // The loaded drawables are swapped, not reloaded. Dropping a slot on itself leaves
                // the slot unchanged, and the list swap on one index does nothing.
                Drawable original_drawable = draggedImage.getDrawable();
                Drawable new_drawable = targetView.getDrawable();
                draggedImage.setImageDrawable(new_drawable);
                targetView.setImageDrawable(original_drawable);

                Object original_tag = draggedView.getTag();
                Object new_tag = v.getTag();
                draggedView.setTag(new_tag);
                v.setTag(original_tag);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // Only the three slots register this listener, so both indices are 0, 1 or 2.
                Collections.swap(image_uris, slots.indexOf(v), slots.indexOf(draggedView));

                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Wraps the dragged view so it can travel as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

}
