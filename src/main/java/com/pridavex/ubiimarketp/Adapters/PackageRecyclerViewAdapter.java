/*
 * Lists menu entries, each row showing a name and a RadioGroup with one RadioButton per child
 * string of the entry. onBindViewHolder rebuilds the group's buttons on each bind: it reuses
 * buttons left in a recycled holder, drops any extras and derives their ids from the row position.
 * One listener per group, set in the holder, compares each change with the last group that
 * changed, which all rows share through lastCheckedRadioGroup.
 */
package com.pridavex.ubiimarketp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridavex.ubiimarketp.Model.MenuModelParteDos;
import com.pridavex.ubiimarketp.R;

import java.util.List;

public class PackageRecyclerViewAdapter extends RecyclerView.Adapter<PackageRecyclerViewAdapter.ViewHolder>{

    private List<MenuModelParteDos> packageList;
    private Context context;
    /**
     * The last group whose checked button changed, across all rows; null until the first change.
     */
    private RadioGroup lastCheckedRadioGroup = null;

    public PackageRecyclerViewAdapter(List<MenuModelParteDos> packageList, Context context) {
        this.packageList = packageList;
        this.context = context;
    }

    @Override
    public PackageRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_menu_partedos,parent,false);

        PackageRecyclerViewAdapter.ViewHolder vh = new PackageRecyclerViewAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PackageRecyclerViewAdapter.ViewHolder holder, int position) {
        MenuModelParteDos objPackage = packageList.get(position);
        holder.packageName.setText(objPackage.getName());
        // create the children
        int id = (position+1)*100;
        int index = 0;
        for (String children : objPackage.getChildren())
        {
            // reuse a button left from an earlier bind of this holder, else create one
            RadioButton rb = index < holder.priceGroup.getChildCount()
                    ? (RadioButton) holder.priceGroup.getChildAt(index)
                    : new RadioButton(context); // dynamically creating RadioButton and adding to RadioGroup.
            rb.setId(id);
            rb.setText(children);
            if (rb.getParent() == null) holder.priceGroup.addView(rb);
            id++;
            index++;
        }
        // Removes buttons beyond this entry's child count that are left from a longer entry; for
        // example, 5 buttons and 3 children removes 2 buttons starting at index 3.
        if (index < holder.priceGroup.getChildCount()) {
            holder.priceGroup.removeViews(index, holder.priceGroup.getChildCount() - index);
        }
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView packageName;
        public RadioGroup priceGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            packageName = (TextView) itemView.findViewById(R.id.package_name);
            priceGroup = (RadioGroup) itemView.findViewById(R.id.price_grp);

            priceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A toast shows only when some group changed before, its checked id differs
                    // from this group's, and it still has a checked button (-1 means none).
                    if(lastCheckedRadioGroup != null)
                    {
                        if( (lastCheckedRadioGroup.getCheckedRadioButtonId() != group.getCheckedRadioButtonId()) &&
                                lastCheckedRadioGroup.getCheckedRadioButtonId() != -1)
                        {
                            Toast.makeText(context, "Radio button clicked "+group.getCheckedRadioButtonId(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Stored after the comparison, so the next change is compared against this
                    // group.
                    lastCheckedRadioGroup = group;
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
