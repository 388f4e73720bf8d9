/*
 * A plain holder for one menu entry: icon and name resource ids, an optional menu id, child
 * resource ids and a shortcut flag. @Keep keeps the class from being removed or renamed by code
 * shrinking.
 */
package com.talrotia.library.utilities;

import android.support.annotation.Keep;

import java.util.Arrays;

@Keep
public class MenuStruct{

	/**
	 * Stays -1 unless set through the five-argument constructor or setMenuId.
	 */
	private int menuId  = -1;
	private int iconRes  = 0;
	private int nameRes  = 0;
	/**
	 * Starts as an empty array rather than null. The constructors and the setter store the
	 * caller's array itself, so later edits to that array show up here.
	 */
	private int[] childsRes  = new int[0];
	private boolean isShortCut;
	
	public MenuStruct(int _iconRes,int _nameRes) {
		iconRes = _iconRes;
		nameRes = _nameRes;
	}
	
	public MenuStruct(int _menuId, int _iconRes,int _nameRes,int[] _childsRes,boolean _isShortCut) {
		menuId = _menuId;
		iconRes = _iconRes;
		nameRes = _nameRes;
		childsRes = _childsRes;
		isShortCut = _isShortCut;
	}
	
	public MenuStruct(int _iconRes,int _nameRes,int[] _childsRes,boolean _isShortCut) {
		iconRes = _iconRes;
		nameRes = _nameRes;
		childsRes = _childsRes;
		isShortCut = _isShortCut;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getIcon() {
		return iconRes;
	}
	public void setIcon(int icon) {
		this.iconRes = icon;
	}
	public int getNameRes() {
		return nameRes;
	}
	public void setNameRes(int nameRes) {
		this.nameRes = nameRes;
	}
	public int[] getChildsRes() {
		return childsRes;
	}
	public void setChildsRes(int[] childsRes) {
		this.childsRes = childsRes;
	}
	public boolean getIsShortCut() {
		return isShortCut;
	}
	public void setIsShortCut(boolean shortCut) {
		this.isShortCut = shortCut;
	}
	@Override
	public String toString() {
		return "MenuStruct{" +
				"menuId=" + menuId +
				", iconRes=" + iconRes +
				", nameRes=" + nameRes +
				", childs=" + Arrays.toString(childsRes) +
				", isShortCut=" + isShortCut +
				'}';
	}
}
