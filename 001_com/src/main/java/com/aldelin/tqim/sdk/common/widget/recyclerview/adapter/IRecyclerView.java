package com.aldelin.tqim.sdk.common.widget.recyclerview.adapter;

public interface IRecyclerView {
    /**
     * RecyclerView header view count
     *
     * @return number of header layouts
     */
    int getHeaderLayoutCount();


    /** This setting the Item Type of the Recyclerview. */
    int getItemViewType(int position);
    /**
     * These view types occupy 0x1000 to 0x1004, so item types from data models must not reuse
     * those values.
     */
    int HEADER_VIEW = 0x00001001;  /** Set the header type */
    int LOADING_VIEW = 0x00001002; /** Set to load more type */
    int FOOTER_VIEW = 0x00001003;  /** Set footer type */
    int EMPTY_VIEW = 0x00001004;   /** Set to empty type */
    int FETCHING_VIEW = 0x00001000; /** Set to fetch the type. */

}
