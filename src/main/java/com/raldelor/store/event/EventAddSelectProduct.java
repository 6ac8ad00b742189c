/*
 * Bundles the product chosen now with the list of searched products so both can travel together,
 * including across a Parcel. writeToParcel writes the single product and then the list, and the
 * Parcel constructor reads them back in that same order. The two methods must stay in step.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.raldelor.store.body.ProductDetailsBody;

import java.util.List;

/**
 * 选择添加的商品
 */
public class EventAddSelectProduct implements Parcelable {
    //当前选择的
    private ProductDetailsBody detailsBody;
    //搜索的商品
    private List<ProductDetailsBody> searchList;

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * this object.
     */
    public EventAddSelectProduct(ProductDetailsBody detailsBody, List<ProductDetailsBody> searchList) {
        this.detailsBody = detailsBody;
        this.searchList = searchList;
    }

    public ProductDetailsBody getDetailsBody() {
        return detailsBody;
    }

    public List<ProductDetailsBody> getSearchList() {
        return searchList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detailsBody, flags);
        dest.writeTypedList(this.searchList);
    }

    protected EventAddSelectProduct(Parcel in) {
        this.detailsBody = in.readParcelable(ProductDetailsBody.class.getClassLoader());
        // Rebuilding the list needs ProductDetailsBody.CREATOR, so ProductDetailsBody must stay
        // Parcelable for this read to work.
        this.searchList = in.createTypedArrayList(ProductDetailsBody.CREATOR);
    }

    public static final Creator<EventAddSelectProduct> CREATOR = new Creator<EventAddSelectProduct>() {
        @Override
        public EventAddSelectProduct createFromParcel(Parcel source) {
            return new EventAddSelectProduct(source);
        }

        @Override
        public EventAddSelectProduct[] newArray(int size) {
            return new EventAddSelectProduct[size];
        }
    };
}
