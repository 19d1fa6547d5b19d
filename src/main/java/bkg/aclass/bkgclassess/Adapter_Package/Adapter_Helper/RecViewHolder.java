/*
 * Holds one list row and looks up its title TextView once by id, so binding code can set the row's
 * menu text through menuText.
 */
package bkg.aclass.bkgclassess.Adapter_Package.Adapter_Helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bkg.aclass.bkgclassess.R;

public class RecViewHolder extends RecyclerView.ViewHolder
{
    public TextView menuText;

    public RecViewHolder(View itemView)
    {
        super(itemView);
        menuText=itemView.findViewById(R.id.title);
    }
}
