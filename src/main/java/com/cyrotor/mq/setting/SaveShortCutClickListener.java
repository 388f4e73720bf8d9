/*
 * Saves the chosen menu shortcuts when the number selected is allowed, then applies them to the
 * menu bar and leaves the page.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuFragment;
import com.talrotia.library.mq.MenuIconManager;

import java.util.ArrayList;
import java.util.Collections;

class SaveShortCutClickListener implements View.OnClickListener {

  final SettingShortCutFM shortCutFragment;

  SaveShortCutClickListener(SettingShortCutFM shortCutFragment) {
    this.shortCutFragment = shortCutFragment;
  }

  @Override
  public void onClick(View view) {
    // Allowed counts are 3 when the login entry is shown, 4 in either case, and 5 when it is
    // hidden. Any other count shows the limit toast instead of saving.
    if ((SettingHelper.isShowMenuLogin() && shortCutFragment.selectedIds.size() == 3) || shortCutFragment.selectedIds.size() == 4 || (!SettingHelper.isShowMenuLogin() && shortCutFragment.selectedIds.size() == 5)) {
      // Sorting the selected indexes in place keeps the saved menu in list order, e.g. picks 4, 0,
      // 2 become 0, 2, 4 before they are mapped.
      Collections.sort(shortCutFragment.selectedIds);
      ArrayList<Integer> shortCutMenu = new ArrayList<>();
      for (int index : shortCutFragment.selectedIds)
        shortCutMenu.add(Integer.valueOf(shortCutFragment.menuIdByIndex.get(index)));
      SettingHelper.changeMenuIcon(shortCutMenu);
      MenuIconManager.setMenuBar(shortCutMenu);
      MenuFragment.changeMenuWhenChanged();
      SettingFragment.getInstance().backButton.performClick();
    } else {
      shortCutFragment.showMaxSelectionToast();
    }
  }
}
