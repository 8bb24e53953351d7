/*
 * Displays three image files in a three-slot collage and lets the user restyle, edit and rearrange
 * them. onCreateView inflates frag_collage_3_4, bindView wires the three TouchImageView slots, and
 * setImages loads entries 0 to 2 of the static image_uris list into them with Glide, storing each
 * path as that slot's tag. A tap stores the slot name and path in static FrameItem fields and
 * opens ImageEditActivity, and onActivityResult reads those fields back to replace that slot. A
 * long press starts a drag, and a drop swaps drawable, tag and list entry between two slots, so
 * slot, tag and list index stay aligned.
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

public class Collage_3_4 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageFrag {

    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3;
    /**
     * Static, so every Collage_3_4 instance shares it; bindView repoints it at
     * CustomeGalleryActivity.mSelectedItemsUri, so this fragment then writes into that same list
     * object. Indexes 0, 1 and 2 belong to ivImg1, ivImg2 and ivImg3.
     */
    public static ArrayList<String> image_uris = new ArrayList<>();
    /**
     * One rectangle per slot, used as that slot's background; setCorners rounds them later, and on
     * Lollipop and newer the slot's clip to outline follows the rounded shape.
     */
    GradientDrawable shapeDrawable1, shapeDrawable2, shapeDrawable3;
    Uri u1, u2;
    ImageView image;
    LinearLayout fl_Container_Fragment;
    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_4";
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.frag_collage_3_4, container, false);
        // bindView must run first: it fills image_uris and the slot fields that setImages reads.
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
        // FIT_XY stretches whatever this view shows to its bounds, ignoring aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Reference assignment, not a copy. setImages reads entries 0 to 2, so the list needs at
        // least three entries by the time the view is created.
        image_uris = CustomeGalleryActivity.mSelectedItemsUri;
        shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        // Square corners until setCorners gives a radius.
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
        // Every slot gets the same three roles: long press starts a drag, tap opens the editor,
        // and the slot accepts drops from any slot.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        ivImg1.setBackground(shapeDrawable1);
        // setClipToOutline exists from API 21; below it the image is not clipped to the background
        // shape, so rounded corners show only on the background.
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

    public void setIvBackground(int resourceId, int color) {
        // The resource is drawn as the image and the colour fills behind it, so the colour shows
        // through any transparent pixels of the resource.
        ivBackground.setImageResource(resourceId);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int size) {
        // The cast requires the container's parent to be a FrameLayout. Half the size goes on each
        // side: size 30 gives 15 px on all four edges, and integer division drops an odd pixel, so
        // 31 also gives 15.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        int margin = size / 2;
        layoutParams.setMargins(margin, margin, margin, margin);
        fl_Container_Fragment.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int size) {
        // Each slot gets size / 2 on every side, so two neighbouring slots end up size apart: size
        // 20 gives 10 px each and 20 px between them. The casts require the slots to sit in a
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
     * degree is the angle; the margin grows with its absolute value, so -15 rotates by -15 and
     * adds 15 px on each side. This replaces any margin set by setInnerMargin.
     */
    public void setRotation(int degree) {

        int margin = Math.abs(degree);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(layoutParams1);
        // The view turns around its pivot, the centre by default, without changing its layout
        // bounds; the margin set just before leaves space around the turned slot.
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
        // These are the drawables bindView set as slot backgrounds, so the change reaches the
        // slots in place; the radius is in pixels and 0 gives square corners.
        shapeDrawable1.setCornerRadius(radius);
        shapeDrawable2.setCornerRadius(radius);
        shapeDrawable3.setCornerRadius(radius);
    }

    private void setImages() {

        // Logs the three paths at error level under the tags image0 to image2.
        Log.e("image0", image_uris.get(0) + "");
        Log.e("image1", image_uris.get(1) + "");
        Log.e("image2", image_uris.get(2) + "");

        Glide.with(getActivity()).load("file://" + image_uris.get(0)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg1);
        Glide.with(getActivity()).load("file://" + image_uris.get(1)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg2);
        Glide.with(getActivity()).load("file://" + image_uris.get(2)).override(700, 700).error(R.drawable.ic_add).placeholder(R.drawable.ic_add).into(ivImg3);

        // The tag keeps the bare path without the prefix; onClick hands it to the editor and
        // onDrag swaps it along with the picture.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View v) {
        // Each case records which slot was tapped and the path it shows in static FrameItem
        // fields, because onActivityResult reads the slot back from FrameItem.SelectedImg rather
        // than from an Intent extra.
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
        // The Intent data is not read; the result arrives through FrameItem, so both an OK result
        // and this fragment's request code are required.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == SELECT_URI)) {

            // Nothing changes unless FrameItem.isChanged is true.
            if (FrameItem.isChanged) {
                if (FrameItem.SelectedImg.equals("img1")) {
                    // List, picture and tag are updated together so the slot stays aligned with
                    // index 0; setImageURI decodes the file directly, without Glide's 700 by 700
                    // sizing. Clearing SelectedImg stops a later result from targeting this slot
                    // again.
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
                // Reset even when SelectedImg named no slot, so the flag does not carry into the
                // next result.
                FrameItem.isChanged = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does work, but returning true for every event, ACTION_DRAG_STARTED
        // included, is what tells the platform this slot wants the later drop event.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Swap the images and their tags between the drop target and the dragged view
                ImageView currentView = (ImageView) v;
                // The cast relies on the drag having been started by dragTouchListener, which puts
                // a PassObject in the local state. A slot dropped on itself swaps with itself and
                // nothing changes.
                PassObject obj = (PassObject) event.getLocalState();
                ImageView src = (ImageView) obj.view;
                // Example: dragging ivImg1 onto ivImg3 makes src ivImg1 and currentView ivImg3;
                // temp keeps ivImg1's drawable so each ends up with the other's.
                Drawable temp = src.getDrawable();
                src.setImageDrawable(currentView.getDrawable());
                currentView.setImageDrawable(temp);
                Object currentTag = v.getTag();
                v.setTag(src.getTag());
                src.setTag(currentTag);
                // image_uris is swapped too: onActivityResult writes it by slot and a new layout
                // reads it by slot, so it must hold what each slot shows.
                List<TouchImageView> slots = Arrays.asList(ivImg1, ivImg2, ivImg3);
                // For that example indexOf gives 2 for v and 0 for src, so entries 0 and 2 trade
                // places.
                Collections.swap(image_uris, slots.indexOf(v), slots.indexOf(src));

                break;
        }
        return true;
    }

    /**
     * A long press begins a platform drag with an empty plain-text ClipData; the dragged view
     * travels as local state in a PassObject, which onDrag reads on drop. Returning true consumes
     * the long press so the tap handler does not also fire.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

            view.startDrag(ClipData.newPlainText("", ""), shadow, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Holder for the view a drag started from; as an inner class it also keeps a reference to this
     * fragment.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }


}
