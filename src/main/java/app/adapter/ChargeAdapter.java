/*
 * Shows a purchase list that switches between point products and subscription products. A header
 * row at position 0 holds two tabs. Tapping a tab sets the mode and rebinds everything, and the
 * mode then decides both the item count and which list the rows read from. Point rows and
 * subscription rows each forward a tap on their name to the PurchaseCallback, along with a flag
 * that tells the two kinds apart, the product id, the price text and the auto-pay flag. While no
 * listener is set, these taps do nothing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemChargeHeaderBinding;
import app.binding.ItemChargePointBinding;
import app.binding.ItemChargeSubscribeBinding;

import app.database.AppHelper;
import app.database.DataItem;

import app.listener.PurchaseCallback;

import java.util.ArrayList;

public final class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class PointViewHolder extends RecyclerView.ViewHolder {

        private final ItemChargePointBinding binding;

        public PointViewHolder(ItemChargePointBinding bnd){
            super(bnd.getRoot());
            this.binding = bnd;
        }

        public final ItemChargePointBinding getBinding(){return this.binding;}
    }

    public final class SubscribeViewHolder extends RecyclerView.ViewHolder {

        private final ItemChargeSubscribeBinding binding;

        public SubscribeViewHolder(ItemChargeSubscribeBinding bnd){
            super(bnd.getRoot());
            this.binding = bnd;
        }

        public final ItemChargeSubscribeBinding getBinding(){return this.binding;}
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final ItemChargeHeaderBinding binding;

        public HeaderViewHolder(ItemChargeHeaderBinding bnd){
            super(bnd.getRoot());
            this.binding = bnd;
        }

        public final ItemChargeHeaderBinding getBinding(){return this.binding;}
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than header or point falls into the subscription branch.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_POINT = 2;
    private static final int TYPE_SUBSCRIBE = 3;
    /**
     * Only MODE_POINT is ever tested, so any other mode value, including one passed to setMode,
     * behaves as subscription mode.
     */
    private static final int MODE_POINT = 1001;
    private static final int MODE_SUBSCRIBE = 1002;

    private final ArrayList<DataItem.PointShopData> pointList;
    private final ArrayList<DataItem.SubscribeShopData> subscribeList;

    private int mode = MODE_POINT;
    private PurchaseCallback listener = null;
    /**
     * Read once when the adapter is built; it is true only for "ko" and is passed to each new
     * point or subscription row as its popular flag.
     */
    private final boolean isKorean = "ko".equals(AppHelper.instance.getLanguageSelect());

    public ChargeAdapter(ArrayList<DataItem.PointShopData> pointList, ArrayList<DataItem.SubscribeShopData> subscribeList) {
        super();
        this.pointList = pointList;
        this.subscribeList = subscribeList;
    }

    @Override
    public int getItemCount() {

        // The count follows the active mode, so switching tabs changes the row count without
        // touching either list.
        return mode == MODE_POINT ? this.pointList.size() : this.subscribeList.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header in either mode; every other position uses the row type of the
        // current mode.
        if(position == 0) return TYPE_HEADER;
        if(mode == MODE_POINT) return TYPE_POINT;

        return TYPE_SUBSCRIBE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class rather than on the position; each row reads its own
        // kind's list at the same position, and the header only learns which tab is selected.
        if(holder instanceof SubscribeViewHolder) ((SubscribeViewHolder) holder).binding.setItem(subscribeList.get(position));
        else if(holder instanceof PointViewHolder) ((PointViewHolder) holder).binding.setItem(pointList.get(position));
        else if(holder instanceof HeaderViewHolder) ((HeaderViewHolder) holder).binding.setSelected(mode == MODE_POINT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder holder;
        switch(viewType){
            case TYPE_HEADER: {
                ItemChargeHeaderBinding binding = ItemChargeHeaderBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent ,false);

                HeaderViewHolder headerHolder = new HeaderViewHolder(binding);
                holder = headerHolder;
                // The header is hidden when there are no subscription products, and this is
                // checked only once, when the header holder is created.
                headerHolder.binding.setHidden(this.subscribeList.isEmpty());

                // Each tab sets the mode and calls notifyDataSetChanged, which recomputes the
                // count and view types and rebinds the header's selected state.
                binding.titleView.setOnClickListener(v -> {
                    mode = MODE_POINT;
                    notifyDataSetChanged();
                });

                binding.subtitleView.setOnClickListener(v -> {
                    mode = MODE_SUBSCRIBE;
                    notifyDataSetChanged();
                });
                break;
            }

            case TYPE_POINT: {
                ItemChargePointBinding binding = ItemChargePointBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);

                final PointViewHolder pointHolder = new PointViewHolder(binding);
                holder = pointHolder;
                pointHolder.binding.setPopular(isKorean);

                binding.nameView.setOnClickListener(v -> {
                    // The position is read at tap time, so the item looked up matches where the
                    // holder sits now, not where it was when it was created.
                    DataItem.PointShopData item = pointList.get(pointHolder.getBindingAdapterPosition());
                    // true marks a point purchase; the subscription branch below passes false with
                    // the same three fields.
                    if(listener != null) listener.onPurchaseResult(true, item.getProductId(), item.getPriceString(), item.getIsAutoPay());
                });
                break;
            }

            default: {
                ItemChargeSubscribeBinding binding = ItemChargeSubscribeBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent ,false);

                final SubscribeViewHolder subscribeHolder = new SubscribeViewHolder(binding);
                holder = subscribeHolder;
                subscribeHolder.binding.setPopular(isKorean);

                binding.nameView.setOnClickListener(v -> {
                    DataItem.SubscribeShopData item = subscribeList.get(subscribeHolder.getBindingAdapterPosition());
                    if(listener != null) listener.onPurchaseResult(false, item.getProductId(), item.getPriceString(), item.getIsAutoPay());
                });
                break;
            }
        }


        return holder;
    }

    /**
     * Changes the mode without a notify call, so rows already shown keep their layout until the
     * adapter is refreshed.
     */
    public final void setMode(int mode){this.mode = mode;}
    public final void setListener(PurchaseCallback listener) {this.listener = listener;}
    public final PurchaseCallback getListener() {return this.listener;}

}
