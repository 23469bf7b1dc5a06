/*
 * Binds a list of Affiliate entities to RecyclerView rows. onCreateViewHolder inflates
 * row_affiliate and gives each new row the theme's selectable-item background, onBindViewHolder
 * copies one affiliate's id, title and image into the holder's cached views, and getItemCount
 * reports the list size. The constructor keeps the caller's list itself rather than a copy, so
 * changes the caller makes show after a notify call on this adapter.
 */
package co.syvavel.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.Affiliate;

import com.bumptech.glide.Glide;

import java.util.List;

public class AffiliatesRecyclerViewAdapter extends RecyclerView.Adapter<AffiliatesRecyclerViewAdapter.ViewHolder> {
    private List<Affiliate> affiliateList;
    /**
     * One TypedValue is reused for every theme lookup; mBackground keeps the resource id from the
     * latest lookup.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground = mTypedValue.resourceId;


    public AffiliatesRecyclerViewAdapter(List<Affiliate> mlsAffiliates) {
        this.affiliateList = mlsAffiliates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_affiliate, parent, false);
        // Resolving selectableItemBackground against the parent's theme, with references followed,
        // yields a drawable resource id, so each row's pressed background matches the current
        // theme.
        parent.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.affiliateId = affiliateList.get(position).getId();
        holder.txtAffiliateName.setText(affiliateList.get(position).getLocationTitle());
        // Each bind sets FIT_XY, which stretches the image to the view's bounds on both axes.
        holder.imgAffiliate.setScaleType(ImageView.ScaleType.FIT_XY);       // set scale to fill screen with thumb
        // A non-empty image name is appended to the uploads base path; otherwise the launcher icon
        // is loaded, fitted centred. Both branches load something, so a recycled row never keeps
        // the previous affiliate's picture.
        if (affiliateList.get(position).getLocationImage().compareTo("")!=0){
            Glide.with(holder.imgAffiliate.getContext())
                    .load("https://api.travelguide.example/uploads/"+affiliateList.get(position).getLocationImage())
                    .into(holder.imgAffiliate);
        }else{
            Glide.with(holder.imgAffiliate.getContext())
                    .load(R.mipmap.ic_launcher).fitCenter()
                    .into(holder.imgAffiliate);
        }
    }

    @Override
    public int getItemCount() {
        return affiliateList.size();
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public String affiliateId;
        public final TextView txtDealDescription;
        public final TextView txtNumberCoupons;
        public final TextView txtAffiliateName;
        public final TextView txtAffiliateIncome;
        public final ImageView imgAffiliate;

        public ViewHolder(View view) {
            super(view);
            mView =view;
            imgAffiliate =  view.findViewById(R.id.image_affiliate_icon);
            txtAffiliateName = view.findViewById(R.id.text_affiliate);
            txtDealDescription = view.findViewById(R.id.text_deal_description);
            txtNumberCoupons = view.findViewById(R.id.text_number_coupons);
            txtAffiliateIncome = view.findViewById(R.id.text_income);
        }

    }
}
