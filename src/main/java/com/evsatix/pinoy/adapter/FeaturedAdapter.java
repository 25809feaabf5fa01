/*
 * Supplies the pages of a banner carousel, one page per category item. instantiateItem inflates a
 * page, picks its banner image from the service id and wires a tap handler. It then adds the page
 * to the pager and returns the view itself as the page key, which isViewFromObject and destroyItem
 * rely on. Taps either open a fragment in the host activity's container_body or start an activity,
 * so the context must be a FragmentActivity.
 */
package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.fragment.AnnouncementFragment;
import com.evsatix.pinoy.fragment.CategoryDetailedFragment;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.myphone.MyHealthFragment;
import com.evsatix.pinoy.myphone.WebPageActivity;

import java.util.ArrayList;

public class FeaturedAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<CategoryItem> mList;

    public FeaturedAdapter(Context mContext, ArrayList<CategoryItem> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager, viewGroup, false);

        ImageView imgView = (ImageView) view.findViewById(R.id.img);
        final CategoryItem item = mList.get(position);

        // A null service id skips the id checks and loads the item's banner value like any other
        // item.
        final String servId = item.getServiceId();

        if (servId != null){
            // These service ids use bundled drawables: loading a null model with a placeholder
            // leaves that drawable in the view, so no network fetch happens.
            if (servId.equals("45")){
                Glide.with(AppController.getContext())
                        .fromResource()
                        .load(null)
                        .crossFade(0)
                        .placeholder(R.drawable.ic_promo_joke)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgView);
            }else if (servId.equals("37")){
                Glide.with(AppController.getContext())
                        .fromResource()
                        .load(null)
                        .crossFade(0)
                        .placeholder(R.drawable.ic_promo_banat)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgView);
            }else if (servId.equals("40")){
                // Uses the same bundled-drawable approach, but with the ALL disk cache strategy
                // instead of SOURCE.
                Glide.with(AppController.getContext())
                        .fromResource()
                        .load(null)
                        .crossFade(0)
                        .placeholder(R.drawable.ic_promo_connect)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
            }else {
                // Other ids load the banner from the item's banner value through the adapter's own
                // context.
                Glide.with(mContext)
                        .load(item.getServiceBanner())
                        .crossFade(0)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgView);
            }
        }else {
            Glide.with(mContext)
                    .load(item.getServiceBanner())
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imgView);
        }


        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a banner of the server's my_phone list first, then a MyHealth
                // name over the content type, then FEATURED, then the name-based cases.
                if ("myphone".equals(item.getSource())){
                    // Banners from the server's my_phone list open the announcement over the home
                    // screen; MainActivity's Back removes it by this tag.
                    AnnouncementFragment fragment = new AnnouncementFragment();
                    // Passes the whole Parcelable item under the "object" key as the fragment's
                    // argument.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("object", item);
                    fragment.setArguments(bundle);
                    final FragmentTransaction ft = ((FragmentActivity) mContext)
                            .getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    // Uses add rather than replace, so the current fragment stays underneath.
                    ft.add(R.id.container_body, fragment, "annoucement");
                    ft.commit();
                }else if (item.getServiceName().equalsIgnoreCase("Myhealth")){
                    MyHealthFragment fragment = new MyHealthFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("source_category", "MyHealth");
                    fragment.setArguments(bundle);
                    // The cast throws a ClassCastException if the adapter was built with a context
                    // that is not a FragmentActivity.
                    final FragmentTransaction ft = ((FragmentActivity) mContext)
                            .getSupportFragmentManager().beginTransaction();

                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    // Replace swaps out whatever fragment is in container_body and tags the new
                    // one "MyHealth".
                    ft.replace(R.id.container_body, fragment, "MyHealth");
                    ft.commit();
                }else if (item.getContentType().equalsIgnoreCase("FEATURED")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getShortDescription()));
                    mContext.startActivity(intent);
                }else {
                    Log.d("service name: ", item.getServiceName());
                    // This name opens a fixed web page in WebPageActivity through the "url" extra
                    // instead of opening a fragment.
                    if (item.getServiceName().equalsIgnoreCase("playpamore")){
                        Intent intent = new Intent(mContext, WebPageActivity.class);
                        intent.putExtra("url", "http://service.example");
                        mContext.startActivity(intent);
                    }else {
                        // Every other item opens the detail fragment with the item, a fixed icon
                        // resource and the item's category name as its source.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("object", item);
                        bundle.putInt("resId", R.drawable.ic_home_pangpatawa);
                        bundle.putString("source_category", item.getCategoryName());

                        CategoryDetailedFragment fragment = new CategoryDetailedFragment();
                        fragment.setArguments(bundle);

                        final FragmentTransaction ft = ((FragmentActivity) mContext)
                                .getSupportFragmentManager().beginTransaction();

                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                        ft.replace(R.id.container_body, fragment, "categorydetailed");
                        ft.commit();
                    }

                }



            }
        });

        // The pager requires the page to be attached here; the same view is returned so later
        // calls can compare and remove it.
        viewGroup.addView(view);
        return view;
    }

    /**
     * Removes exactly the view that instantiateItem added and returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
