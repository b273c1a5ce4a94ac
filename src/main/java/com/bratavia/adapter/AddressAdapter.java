/*
 * Shows a list of Address entries as item_address rows, with the contact name and phone on one
 * line and the area and detail on the other. When canSelect is true, tapping a row returns that
 * address to whatever started the hosting activity: it puts the id, the area and detail text, the
 * contact name and the phone into an Intent, sets it as result code 1, and finishes the activity.
 * On that path the context must be a BaseActivity, because it is cast before the setResult and
 * finish calls.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.entity.Address;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context context;
    private List<Address> addresses;
    /**
     * Fixed for the adapter's lifetime, so either every row gets a click listener or none does.
     */
    private boolean canSelect;

    public AddressAdapter(Context context, List<Address> addresses, boolean canSelect) {
        this.context = context;
        this.addresses = addresses;
        this.canSelect = canSelect;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddressViewHolder holder = new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // Declared final so the anonymous click listener can read this row's address when it is
        // clicked later.
        final Address address = addresses.get(position);
        // Two spaces separate the name and the phone, so name "A" and phone "123" display as "A
        // 123".
        String name = address.getName()+"  "+address.getPhone();
        holder.link.setText(name);
        holder.name.setText(address.getArea()+" "+address.getDetail());
        if (canSelect) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    data.putExtra("addrid", address.getId());
                    // Sends the same area-space-detail string that the row shows, so the caller
                    // can display it without rebuilding it.
                    data.putExtra("addrname", address.getArea()+" "+address.getDetail());
                    data.putExtra("addrlink", address.getName());
                    // The phone is returned separately from the name, even though the row shows
                    // the two joined together.
                    data.putExtra("addrphone", address.getPhone());
                    ((BaseActivity)context).setResult(1,data);
                    ((BaseActivity)context).finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder{
        TextView link;
        TextView name;
        ImageView alter;
        public AddressViewHolder(View itemView) {
            super(itemView);
            link = (TextView) itemView.findViewById(R.id.address_link);
            name = (TextView) itemView.findViewById(R.id.address_name);
            alter = (ImageView) itemView.findViewById(R.id.address_alter);
        }
    }

}
