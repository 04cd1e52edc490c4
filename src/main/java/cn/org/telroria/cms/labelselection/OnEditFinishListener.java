package cn.org.telroria.cms.labelselection;

import java.util.ArrayList;

/**
 * Told by LabelSelectionFragment after every change of the channel lists.
 */
public interface OnEditFinishListener {

    void onEditFinish(ArrayList<Label> selectedLabels, ArrayList<Label> unselectedLabel, ArrayList<Label> alwaySelectedLabels);
}
