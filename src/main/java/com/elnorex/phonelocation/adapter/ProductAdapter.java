/*
 * Shows a list of ProductVO items as selectable cards, and each card's look depends only on that
 * product's checked flag. Tapping a card clears every product's flag, checks the tapped product,
 * records it as the selection and redraws all rows, which leaves at most one card highlighted.
 * getSelected returns that record. setSelected only stores a reference and changes no checked
 * flag. Each card's text lists the product's features, one line per feature, with its price shown
 * without trailing zeros.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProductVO> products;
    private ProductVO selected;
    
    public ProductAdapter(Context context, OnProductSelectedListener listener) {
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        // Zero rows until setProducts supplies a list, so the binding and click code only run once
        // products is non-null.
        return products == null ? 0 : products.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO product = products.get(position);
        // Every visual property below is set for both the checked and unchecked cases, so a
        // recycled card never carries over the previous product's highlight.
        viewHolder.itemRoot.setBackgroundResource(product.isChecked() ? R.drawable.item_pay_selected : R.drawable.item_pay_default);
        viewHolder.moneyView.setTextColor(product.isChecked() ? Color.parseColor("#F4C31F") : context.getResources().getColor(R.color.colorTheme));
        viewHolder.unitView.setTextColor(product.isChecked() ? Color.parseColor("#F4C31F") : context.getResources().getColor(R.color.colorTheme));
    
        viewHolder.timeView.setBackgroundResource(product.isChecked() ? R.drawable.oval_pay_item_mark_selected : R.drawable.oval_pay_item_mark_details);
        viewHolder.timeView.setTextColor(product.isChecked() ? context.getResources().getColor(R.color.black) : Color.parseColor("#F4C31F"));
        // INVISIBLE rather than GONE keeps the icon's space reserved, so the card layout stays the
        // same whether or not it is selected.
        viewHolder.hotIcon.setVisibility(product.isChecked() ? View.VISIBLE : View.INVISIBLE);
    
        viewHolder.timeView.setText(buildFeatureDesc(product));
        // stripTrailingZeros drops redundant decimals, so a price of 19.90 is shown as "19.9".
        viewHolder.moneyView.setText(String.valueOf(product.getPrice().stripTrailingZeros()));
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemRoot;
        private View hotIcon;
        private TextView timeView;
        private TextView moneyView;
        private TextView unitView;
        
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView.findViewById(R.id.itemRoot);
            this.hotIcon = itemView.findViewById(R.id.ivHot);
            this.timeView = itemView.findViewById(R.id.tvTime);
            this.moneyView = itemView.findViewById(R.id.tvMoney);
            this.unitView = itemView.findViewById(R.id.tvUnit);
            // The holder is attached as click listener only when the item view has none yet.
            if (!itemView.hasOnClickListeners())
                itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            // Clearing all flags first keeps at most one product checked; getAdapterPosition gives
            // the card's current position, and notifyDataSetChanged redraws both the old and the
            // new selection.
            clearSelection();
            selected = products.get(getAdapterPosition());
            selected.setChecked(true);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Builds one line per feature and joins the lines with "\n". The count text is appended when
     * the amount is limited, and length plus unit description when the expiry is limited, with no
     * separator between them. A feature with amountDesc 10 and expireLength 30 gives "10次"
     * followed by "30" and the unit description on one line. A feature with neither limit gives
     * the fixed permanent-membership text.
     */
    private String buildFeatureDesc(ProductVO product) {
        return Linq.of(product.getProductFeatures())
                .map(f -> {
                    StringBuilder sb = new StringBuilder();
                    if (f.isLimitAmount()) {
                        sb.append(f.getAmountDesc() + "次");
                    }
    
                    if (f.isLimitExpireTime()) {
                        sb.append(f.getExpireLength() + f.getExpireUnit().getDesc());
                    }
                    if(!f.isLimitAmount() && !f.isLimitExpireTime()) {
                        sb.append("永久会员");
                    }
                    return sb.toString();
                }).join("\n");
    }
    
    public interface OnProductSelectedListener {
    
    }
    
    public ProductVO getSelected() {
        return selected;
    }
    
    private void clearSelection() {
        // A null list is skipped, so clearing before any products are set does nothing.
        if (products != null) {
            for (ProductVO product : products) {
                product.setChecked(false);
            }
        }
    }
    
    
    /**
     * Only the reference is stored: no checked flag changes and no redraw happens, so the
     * highlighted card is still decided by isChecked alone.
     */
    public ProductAdapter setSelected(ProductVO selected) {
        this.selected = selected;
        return this;
    }
    
    
    /**
     * Stores the list reference and redraws every row; returns this for chaining.
     */
    public ProductAdapter setProducts(List<ProductVO> products) {
        this.products = products;
        notifyDataSetChanged();
        return this;
    }
}
