/*
 * Edits the channel lists held in three ArrayLists read from the fragment arguments. Both grids
 * read those same lists: the "mine" grid shows the fixed labels and then the selected ones in one
 * run of positions, and the other grid shows the unselected ones. Taps move labels between lists,
 * and drags swap entries of selectedLabels. After each such change, changed() writes every label's
 * type and sort back to its stored row and hands the lists to the listener. The editing flag is
 * read at bind time and by the touch helper, so toggling it rebinds the selected grid.
 */
package cn.org.telroria.cms.labelselection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.MyApplication;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.ChanalActivity;
import cn.org.telroria.cms.entity.ChanalEntity;

import com.zaldevex.greendao.gen.ChanalEntityDao;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The channel editor. "我的频道" shows the fixed labels (never moved) and then the selected ones;
 * "更多频道" the unselected ones. A tap on a more-channel adds it. In edit mode ("编辑") a tap on a
 * selected label removes it and a long press drags it to a new place; outside edit mode a tap on
 * a label of my channels picks it (getPickedName) and closes the editor. Every change is stored in the
 * channel table (selected: type "2" sorted after the fixed ones, unselected: type "0"; labels
 * carry the row ids) and reported to the activity's OnEditFinishListener.
 */
public class LabelSelectionFragment extends Fragment {

    /**
     * In the mine grid, adapter position p maps to alwaySelectedLabels[p] when p is below the
     * fixed count, and otherwise to selectedLabels[p - fixed]. For example, with two fixed labels,
     * position 3 is selectedLabels[1].
     */
    private ArrayList<Label> selectedLabels;
    private ArrayList<Label> unselectedLabels;
    private ArrayList<Label> alwaySelectedLabels;
    /**
     * Set only when the host context implements OnEditFinishListener; otherwise it stays null and
     * changed() skips the callback.
     */
    private OnEditFinishListener listener;
    private boolean editing;
    private String pickedName;
    private LabelAdapter selectedAdapter;
    private LabelAdapter unselectedAdapter;
    private TextView txtMode;

    /**
     * The three lists go into the Bundle under "selected", "unselected" and "always", the same
     * keys onCreateView reads them back with.
     */
    public static LabelSelectionFragment newInstance(ArrayList<Label> selectedLabels, ArrayList<Label> unselectedLabels,
                                                     ArrayList<Label> alwaySelectedLabels) {
        Bundle args = new Bundle();
        args.putSerializable("selected", selectedLabels);
        args.putSerializable("unselected", unselectedLabels);
        args.putSerializable("always", alwaySelectedLabels);
        LabelSelectionFragment fragment = new LabelSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The name of the label picked outside edit mode, or null when none was picked.
     */
    public String getPickedName() {
        return pickedName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditFinishListener) {
            listener = (OnEditFinishListener) context;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedLabels = (ArrayList<Label>) getArguments().getSerializable("selected");
        unselectedLabels = (ArrayList<Label>) getArguments().getSerializable("unselected");
        alwaySelectedLabels = (ArrayList<Label>) getArguments().getSerializable("always");
        View view = inflater.inflate(R.layout.fragment_label_selection, container, false);
        txtMode = (TextView) view.findViewById(R.id.txt_mode);
        txtMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(!editing);
            }
        });
        RecyclerView selectedView = (RecyclerView) view.findViewById(R.id.recyclerView_selected);
        selectedView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        selectedAdapter = new LabelAdapter(true);
        selectedView.setAdapter(selectedAdapter);
        RecyclerView unselectedView = (RecyclerView) view.findViewById(R.id.recyclerView_unselected);
        unselectedView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        unselectedAdapter = new LabelAdapter(false);
        unselectedView.setAdapter(unselectedAdapter);
        // Drag directions cover all four ways, and the swipe directions are 0, so onSwiped is
        // never triggered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                // A fixed label reports no drag directions, so it cannot be picked up.
                return holder.getAdapterPosition() < alwaySelectedLabels.size() ? 0 : super.getDragDirs(recyclerView, holder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int fixed = alwaySelectedLabels.size();
                // Refusing a target inside the fixed area keeps the fixed labels at the top.
                if (to.getAdapterPosition() < fixed) {
                    return false;
                }
                // Adapter positions are shifted by the fixed count to index selectedLabels. With
                // two fixed labels, moving from position 4 to 3 swaps selectedLabels[2] and
                // selectedLabels[1].
                Collections.swap(selectedLabels, from.getAdapterPosition() - fixed, to.getAdapterPosition() - fixed);
                selectedAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the dragged item is let go, so the new order is stored once
                // per drag rather than on every step.
                changed();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is on only in edit mode.
                return editing;
            }
        }).attachToRecyclerView(selectedView);
        return view;
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        txtMode.setText(editing ? "完成" : "编辑");
        // A full rebind is needed because every selected label's text gains or drops the " ×"
        // suffix.
        selectedAdapter.notifyDataSetChanged();
    }

    private void onLabelClick(boolean mine, int position) {
        if (!mine) {
            // Tapping a more-channel label appends it to the end of the selected list, in or out
            // of edit mode.
            selectedLabels.add(unselectedLabels.remove(position));
        } else if (!editing) {
            // Maps the tapped position as for the mine grid. For example, with two fixed labels,
            // position 3 picks selectedLabels[1]. The lists are stored and reported before the
            // host, which must be a ChanalActivity, is told to finish.
            pickedName = position < alwaySelectedLabels.size() ? alwaySelectedLabels.get(position).getName()
                    : selectedLabels.get(position - alwaySelectedLabels.size()).getName();
            changed();
            ((ChanalActivity) getActivity()).finished();
            return;
        } else if (position >= alwaySelectedLabels.size()) {
            // A removed label goes to the front of the unselected list, so changed() stores it
            // with sort 0.
            unselectedLabels.add(0, selectedLabels.remove(position - alwaySelectedLabels.size()));
        } else {
            // In edit mode a tap on a fixed label changes nothing and stores nothing.
            return;
        }
        // Both grids are rebound because a tap moves a label from one list to the other.
        selectedAdapter.notifyDataSetChanged();
        unselectedAdapter.notifyDataSetChanged();
        changed();
    }

    /**
     * Stores the lists in the channel table and tells the listener.
     */
    private void changed() {
        // Each label id must be the id of an existing row. Selected rows get type "2" and sorts
        // starting after the fixed ones: with three fixed labels, selectedLabels[0] gets sort 3.
        // Unselected rows get type "0" and sorts from 0.
        ChanalEntityDao dao = MyApplication.getInstances().getDaoSession().getChanalEntityDao();
        for (int i = 0; i < selectedLabels.size(); i++) {
            ChanalEntity entity = dao.load(selectedLabels.get(i).getId());
            entity.setType("2");
            entity.setSort(alwaySelectedLabels.size() + i);
            dao.update(entity);
        }
        for (int i = 0; i < unselectedLabels.size(); i++) {
            ChanalEntity entity = dao.load(unselectedLabels.get(i).getId());
            entity.setType("0");
            entity.setSort(i);
            dao.update(entity);
        }
        if (listener != null) {
            // The listener receives the very list objects this fragment keeps changing, not
            // snapshots of them.
            listener.onEditFinish(selectedLabels, unselectedLabels, alwaySelectedLabels);
        }
    }

    /**
     * With mine true, the adapter lists the fixed labels followed by the selected ones; with mine
     * false, it lists the unselected labels.
     */
    class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.MyViewHolder> {
        private boolean mine;

        LabelAdapter(boolean mine) {
            this.mine = mine;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_label, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            int fixed = alwaySelectedLabels.size();
            if (!mine) {
                holder.txt_label.setText("+ " + unselectedLabels.get(position).getName());
            } else if (position < fixed) {
                holder.txt_label.setText(alwaySelectedLabels.get(position).getName());
            } else {
                holder.txt_label.setText(selectedLabels.get(position - fixed).getName() + (editing ? " ×" : ""));
            }
            // Fixed labels in the mine grid are drawn grey, and all other labels in the default
            // text colour.
            holder.txt_label.setTextColor(getResources().getColor(mine && position < fixed ? R.color.text_grey : R.color.textColor));
            holder.txt_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after drags that
                    // moved items without a rebind.
                    onLabelClick(mine, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mine ? alwaySelectedLabels.size() + selectedLabels.size() : unselectedLabels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_label;

            MyViewHolder(View itemView) {
                super(itemView);
                txt_label = (TextView) itemView.findViewById(R.id.txt_label);
            }
        }
    }
}
