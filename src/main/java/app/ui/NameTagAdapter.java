/*
 * Adapter that shows a list of names as rows inflated from item_name_tag. Each row shows the name
 * and, when showIndex is true, its 1-based position. The row whose name equals highlight gets a
 * different background and text color. showIndex and highlight are public fields read on every
 * bind, so changing them only affects rows bound after the change.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import java.util.List;
import java.util.Objects;

public final class NameTagAdapter extends RecyclerView.Adapter {
   public String highlight;
   public final List names;
   public boolean showIndex;

   public NameTagAdapter(List names) {
      this.names = names;
      this.showIndex = false;
   }

   @Override
   public int getItemCount() {
      return this.names.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // This cast works because onCreateViewHolder only ever returns ItemViewHolder.
      ItemViewHolder itemHolder = (ItemViewHolder)holder;
      String name = (String)this.names.get(position);
      TextView nameView = itemHolder.nameText;
      nameView.setText(name);
      TextView indexView = itemHolder.detailText;
      // Positions are 0-based, so the first row shows "1". The text is set even when the index is
      // hidden.
      indexView.setText(String.valueOf(position + 1));
      int visibility;
      if (this.showIndex) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      indexView.setVisibility(visibility);
      float density = itemHolder.root.getResources().getDisplayMetrics().density;
      int startPadding;
      // The larger start padding leaves room for the visible index. At density 2.0, 22 dp becomes
      // 44 px and 12 dp becomes 24 px.
      if (this.showIndex) {
         startPadding = 22;
      } else {
         startPadding = 12;
      }

      int paddingLeft = (int)((float)startPadding * density);
      // Top, right and bottom padding are read back and reused, so only the start padding changes
      // on each bind.
      int paddingTop = nameView.getPaddingTop();
      int paddingRight = nameView.getPaddingRight();
      int paddingBottom = nameView.getPaddingBottom();
      nameView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      // Objects.equals allows a null highlight. In that case, no row is highlighted unless the
      // list holds a null name.
      if (Objects.equals(name, this.highlight)) {
         nameView.setBackgroundResource(R.drawable.bg_name_tag_highlight);
         // Both branches set the background and the text color, so a recycled row never keeps the
         // highlight from an earlier name.
         nameView.setTextColor(-10665929);
      } else {
         nameView.setBackgroundResource(R.drawable.bg_name_tag);
         nameView.setTextColor(-13421773);
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView adds the row to the list itself.
      View view = inflater.inflate(R.layout.item_name_tag, parent, false);
      TextView nameTagView = (TextView)view.findViewById(R.id.tvNameTag);
      TextView indexView = (TextView)view.findViewById(R.id.tvIndex);
      return new ItemViewHolder(view, nameTagView, indexView);
   }
}
