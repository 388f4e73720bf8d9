/*
 * Orders records by a value read from each element, either through a getter named at run time and
 * called by reflection, or from the element's own toString. Outside the getName case, the value's
 * text becomes a double through changeDouble, and equal values fall back to the record codes
 * parsed as integers, so elements are expected to be PorDataStruct. The map variant sorts string
 * keys by the records they look up. newSort reorders a list in place with neighbour swaps and
 * reports each swap as a pair of indices. Comparator failures are printed and counted as equal.
 */
package com.talrotia.library.storage.struct.portfliostruct;

import android.text.TextUtils;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 排序
 */
public class SortList<E> {
	/**
	 * Shared instance handed out by getInstance; being public and non-final, it can also be
	 * reassigned from outside.
	 */
	public static SortList instance;
	// 排序序号
	public static final String ASC = "A";
	/**
	 * Only sortString compares against DESC; the other methods test the literal "D", so any other
	 * direction value, including ASC or null, sorts ascending.
	 */
	public static final String DESC = "D";
	
	/**
	 * Creates the shared instance on first use, checking again inside the class lock so two
	 * threads arriving together do not both construct one.
	 */
	public static SortList getInstance(){
        //实例化前双重判断
        if(instance == null){
            synchronized (SortList.class) {
                if(instance == null){
                    instance = new SortList();
                }
            }
        }
        return instance;
    }
	
	/**
	 * @param list
	 *            List<E> 要排序的列表
	 * @param methodName
	 *           String 要进行排序的列表里元素的方法名如要按名字进行排序该方法名为getName
	 * @param sort
	 *            (String)A表示按升序排列,(String)D表示按降序排列
	 */
	public void sort(final List<E> list, final String methodName,
			final String sort) {

		// The name "mySort" leaves the list untouched. A null methodName throws here, before any
		// locking.
		if (methodName.equals("mySort"))
			return;
		
		// Sets a process-wide system property asking the JDK sort for its legacy merge sort, which
		// does not check that the comparator is consistent; the property stays set after this
		// method returns.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		
		// Locks on the list object itself, so this sort runs one at a time with any other code
		// that synchronizes on the same list.
		synchronized (list) {
			try{
				Collections.sort(list, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						int ret = 0;
						try {
							// Looks up a public no-argument method by name on each element's
							// runtime class, so elements of different classes compare as long as
							// each has it.
							Method m1=a.getClass().getMethod(methodName);
							Method m2 = b.getClass().getMethod(methodName);
							Object firstObj = m1.invoke(a);
							Object secondObj= m2.invoke(b);
					
							// Every occurrence of "A." is removed before conversion, e.g.
							// "A.600000" becomes "600000"; a bare "A" stays and changeDouble maps
							// it to 1.
							String firstId = firstObj.toString().replace("A.", "");
							String secondId = secondObj.toString().replace("A.", "");
							
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							// String to Double 这里如果要排序Double
							// 则可以省略这部
							if (sort != null && "D".equals(sort)){
								// Descending swaps the operands: values 3 and 5 give 1 here, so 5
								// sorts first. The result is always -1, 0 or 1.
								ret = value2 > value1 ? 1 : (value2 == value1 ? 0 : -1);
							} else {
								ret = value1 > value2 ? 1 : (value1 == value2 ? 0 : -1);
							}
							if(ret==0){
								// Equal values fall back to the numeric code, ascending in both
								// directions: codes "600001" and "600000" give 1, putting 600000
								// first. Non-PorDataStruct elements or non-numeric codes throw and
								// leave ret at 0.
								String c1 = ((PorDataStruct)a).getCode();
								String c2 = ((PorDataStruct)b).getCode();
								ret = Integer.parseInt(c1) - Integer.parseInt(c2); 
							}
						} catch (Exception e) {
							// Any failure, such as a missing method, a null element or a null
							// getter result, is printed and the pair counts as equal.
							e.printStackTrace();
						}
						return ret;
					}
				});
			}catch (ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
			
			
		}
	}
	
	/**
	 * @param map
	 *            Map<String,Object> 键对应的元素
	 * @param list
	 *            List<String> 要排序的键列表
	 * @param methodName
	 *           String 要进行排序的列表里元素的方法名如要按名字进行排序该方法名为getName
	 * @param sort
	 *            (String)A表示按升序排列,(String)D表示按降序排列
	 */
	public void sort(final Map<String,Object> map,final List<String> list,final String methodName, final String sort) {

		if (methodName.equals("mySort"))
			return;
		
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		
		
		synchronized (list) {
			try{
				// Only the key list is reordered; the map is read through map.get and never
				// changed. A key with no entry makes o1 or o2 null, which throws below and makes
				// that pair compare as equal.
				Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						int ret = 0;
						try {
							
							Object o1= map.get(a);
							Object o2= map.get(b);
							
							Method m1=o1.getClass().getMethod(methodName);
							Method m2 = o2.getClass().getMethod(methodName);
							Object firstObj = m1.invoke(o1);
							Object secondObj= m2.invoke(o2);
							
							// Unlike the list version, the getter's text is not stripped of "A."
							// before conversion.
							String firstId = firstObj.toString();
							String secondId = secondObj.toString();
							
							// Names compare as text through sortString, which applies the
							// direction itself and has no code tie-break; every other getter takes
							// the numeric path.
							if(methodName.equals("getName")){
								ret = sortString(firstId,secondId,sort);
							} else {
							
								double value1 = changeDouble(firstId);
								double value2 = changeDouble(secondId);
								// String to Double 这里如果要排序Double
								// 则可以省略这部
								if (sort != null && "D".equals(sort)) {
									ret = value2 > value1 ? 1
											: (value2 == value1 ? 0 : -1);
								} else {
									ret = value1 > value2 ? 1
											: (value1 == value2 ? 0 : -1);
								}
								if(ret==0){
									String c1 = ((PorDataStruct)o1).getCode();
									String c2 = ((PorDataStruct)o2).getCode();
									ret = Integer.parseInt(c1) - Integer.parseInt(c2); 
								}
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						return ret;
					}
				});
			}catch (ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 自定义排序方法，只返回排序位置的变化
	 */
	public List<Integer> newSort(final List<PorDataStruct> list,final List<String> keys,final String methodName,final String sort,String normalPrefix){
		// A null or "mySort" method name skips the work and returns a new empty list, leaving keys
		// as it was.
		if(methodName != null && !"mySort".equals(methodName)){
			// Gets one pair of indices per swap: a backward swap between positions 3 and 2 adds 3
			// then 2, a forward swap between 4 and 5 adds 4 then 5.
			List<Integer> newList =  new ArrayList<>();
			String code1 = "" ;
			String code2 = "";
			String firstId = "";
			String secondId ="";
			// For each position j, a backward pass walks from j toward index 0 swapping
			// neighbours, then a forward pass walks from j to the end, making about n squared
			// comparisons, each with two reflective calls.
			for(int j=0;j<list.size();j++){
				// The try covers both passes for this j: an exception, such as a non-numeric code,
				// abandons the rest of them, keeps swaps already made and moves on to the next j.
				try {
					if(sort!=null && "D".equals(sort)){
						for(int i=0;i<j;i++){
							// s1 is the later element and s2 the one just before it; a swap moves
							// s1 one place toward the front.
							PorDataStruct s1 = list.get(j-i);
							PorDataStruct s2 = list.get(j-i-1);
							Method m1=s1.getClass().getMethod(methodName);
							Method m2=s2.getClass().getMethod(methodName);
							firstId = m1.invoke(s1,new Object[]{}).toString();
							secondId = m2.invoke(s2,new Object[]{}).toString();
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							code1 = s1.getCode();
							code2 = s2.getCode();
							
							//如果指定某种前缀优先，则用code替代value
							if(!TextUtils.isEmpty(normalPrefix)){
								boolean hasPrefix1 = code1.startsWith(normalPrefix);
								boolean hasPrefix2 = code2.startsWith(normalPrefix);
								if(hasPrefix1&&hasPrefix2){
									int index1 = code1.indexOf(".");
									int index2 = code2.indexOf(".");
									code1 = code1.substring(index1+1);
									code2 = code2.substring(index2+1);
									value1 = value2;
								}else if(hasPrefix1){
									value1 = 1;
									value2 = -1;
								}else{
									value1 = -1;
									value2 = 1;
								}
							}
							
							
							// Empty getter text arrives as changeDouble's -9.99999999E08 and is
							// kept behind filled values: an empty s1 moves past an empty s2 only
							// when its code is smaller, while an empty s2 is always swapped behind
							// a filled s1.
							if(value1 == -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) < Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j-i); 
										list.set(j-i, list.get(j-i-1));
										list.set(j-i-1, temp);
										newList.add(j-i);
										newList.add(j-i-1);
									}
								}
							}else if (value2 == -9.99999999E08){
								PorDataStruct temp =  list.get(j-i); 
								list.set(j-i, list.get(j-i-1));
								list.set(j-i-1, temp);
								newList.add(j-i);
								newList.add(j-i-1);
							}else{
								// Equal values swap when the later code is smaller, so ties end in
								// ascending code order; the value1 > value2 test then moves larger
								// values forward.
								if(value1 == value2){
									if(Integer.parseInt(code1) < Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j-i); 
										list.set(j-i, list.get(j-i-1));
										list.set(j-i-1, temp);
										newList.add(j-i);
										newList.add(j-i-1);
									}
								}
								if(value1 > value2){
									PorDataStruct temp =  list.get(j-i); 
									list.set(j-i, list.get(j-i-1));
									list.set(j-i-1, temp);
									newList.add(j-i);
									newList.add(j-i-1);
								}
							}
							
						}
						
						// The forward pass stops one short of the end because each pair needs a
						// next element; here s1 is the earlier element and a swap moves it one
						// place back.
						for(int i=0;i<list.size()-j;i++){
							if(i==list.size()-j-1){
								break;
							}
							
							PorDataStruct s1 =  list.get(j+i);
							PorDataStruct s2 = list.get(j+i+1);
							Method m1=s1.getClass().getMethod(methodName);
							Method m2=s2.getClass().getMethod(methodName);
							firstId = m1.invoke(s1,new Object[]{}).toString();
							secondId = m2.invoke(s2,new Object[]{}).toString();
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							code1 = s1.getCode();
							code2 = s2.getCode();
							

							
							//如果指定某种前缀优先，则用code替代value
							if(!TextUtils.isEmpty(normalPrefix)){
								boolean hasPrefix1 = code1.startsWith(normalPrefix);
								boolean hasPrefix2 = code2.startsWith(normalPrefix);
								if(hasPrefix1&&hasPrefix2){
									int index1 = code1.indexOf(".");
									int index2 = code2.indexOf(".");
									code1 = code1.substring(index1+1);
									code2 = code2.substring(index2+1);
									value1 = value2;
								}else if(hasPrefix1){
									value1 = -1;
									value2 = 1;
								}else{
									value1 = 1;
									value2 = -1;
								}
							}
							
							
							// Mirror of the backward rules: an empty s1 goes behind any filled s2,
							// and behind an empty s2 only when its code is larger; an empty s2
							// never moves forward.
							if(value1 == -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) > Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j+i); 
										list.set(j+i, list.get(j+i+1));
										list.set(j+i+1, temp);
										newList.add(j+i);
										newList.add(j+i+1);
									}
								}else{
									// s1 still holds the element read from j+i, so it serves as
									// the temporary for this swap.
									list.set(j+i, list.get(j+i+1));
									list.set(j+i+1, s1);
									newList.add(j+i);
									newList.add(j+i+1);
								}
							}else if (value2 != -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) > Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j+i); 
										list.set(j+i, list.get(j+i+1));
										list.set(j+i+1, temp);
										newList.add(j+i);
										newList.add(j+i+1);
									}
								}
								
								if(value1 < value2){
									PorDataStruct temp =  list.get(j+i); 
									list.set(j+i, list.get(j+i+1));
									list.set(j+i+1, temp);
									newList.add(j+i);
									newList.add(j+i+1);
								}	
							}
							
						}		
					}else{
						// Ascending reverses the value tests: the backward pass moves a smaller
						// later value forward and the forward pass moves a larger earlier value
						// back, with empty values and code ties handled as in the descending
						// branch.
						for(int i=0;i<j;i++){
							PorDataStruct s1 =  list.get(j-i);
							PorDataStruct s2 =  list.get(j-i-1);
	
							Method m1=s1.getClass().getMethod(methodName);
							Method m2=s2.getClass().getMethod(methodName);
							firstId = m1.invoke(s1,new Object[]{}).toString();
							secondId = m2.invoke(s2,new Object[]{}).toString();
							
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							code1 = s1.getCode();
							code2 = s2.getCode();
							
							//如果指定某种前缀优先，则用code替代value
							if(!TextUtils.isEmpty(normalPrefix)){
								boolean hasPrefix1 = code1.startsWith(normalPrefix);
								boolean hasPrefix2 = code2.startsWith(normalPrefix);
								if(hasPrefix1&&hasPrefix2){
									int index1 = code1.indexOf(".");
									int index2 = code2.indexOf(".");
									code1 = code1.substring(index1+1);
									code2 = code2.substring(index2+1);
									value1 = value2;
								}else if(hasPrefix1){
									value1 = 1;
									value2 = -1;
								}else{
									value1 = -1;
									value2 = 1;
								}
							}
							
							
							
							if(value1 == -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) < Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j-i); 
										list.set(j-i, list.get(j-i-1));
										list.set(j-i-1, temp);
										newList.add(j-i);
										newList.add(j-i-1);
									}
								}
							}else if (value2 == -9.99999999E08){
								PorDataStruct temp =  list.get(j-i); 
								list.set(j-i, list.get(j-i-1));
								list.set(j-i-1, temp);
								newList.add(j-i);
								newList.add(j-i-1);
							}else{
								if(value1 == value2){
									if(Integer.parseInt(code1) < Integer.parseInt(code2)){
										PorDataStruct temp =  list.get(j-i); 
										list.set(j-i, list.get(j-i-1));
										list.set(j-i-1, temp);
										newList.add(j-i);
										newList.add(j-i-1);
									}
								}
								
								if(value1 < value2){
									PorDataStruct temp =  list.get(j-i); 
									list.set(j-i, list.get(j-i-1));
									list.set(j-i-1, temp);
									newList.add(j-i);
									newList.add(j-i-1);
								}
							}
						}
						
						for(int i=0;i<list.size()-j;i++){
							if(i==list.size()-j-1){
								break;
							}
							
							PorDataStruct s1 =  list.get(j+i);
							PorDataStruct s2 = list.get(j+i+1);
	
							Method m1=s1.getClass().getMethod(methodName);
							Method m2=s2.getClass().getMethod(methodName);
							firstId = m1.invoke(s1,new Object[]{}).toString();
							secondId = m2.invoke(s2,new Object[]{}).toString();
							
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							code1 = s1.getCode();
							code2 = s2.getCode();
							
							//如果指定某种前缀优先，则用code替代value
							if(!TextUtils.isEmpty(normalPrefix)){
								boolean hasPrefix1 = code1.startsWith(normalPrefix);
								boolean hasPrefix2 = code2.startsWith(normalPrefix);
								if(hasPrefix1&&hasPrefix2){
									int index1 = code1.indexOf(".");
									int index2 = code2.indexOf(".");
									code1 = code1.substring(index1+1);
									code2 = code2.substring(index2+1);
									value1 = value2;
								}else if(hasPrefix1){
									value1 = 1;
									value2 = -1;
								}else{
									value1 = -1;
									value2 = 1;
								}
							}
							
		
							if(value1 == -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) > Integer.parseInt(code2)){
										list.set(j+i, s2);
										list.set(j+i+1, s1);
										newList.add(j+i);
										newList.add(j+i+1);
									}
								}else{
									list.set(j+i, s2);
									list.set(j+i+1, s1);
									newList.add(j+i);
									newList.add(j+i+1);
								}
							}else if (value2 != -9.99999999E08){
								if(value1 == value2){
									if(Integer.parseInt(code1) > Integer.parseInt(code2)){
										list.set(j+i, s2);
										list.set(j+i+1, s1);
										newList.add(j+i);
										newList.add(j+i+1);
									}
								}else if(value1 > value2){
									list.set(j+i, s2);
									list.set(j+i+1, s1);
									newList.add(j+i);
									newList.add(j+i+1);
								}	
							}
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// keys is only emptied; its contents are never read, so callers get it back cleared
			// whatever it held.
			keys.clear();
			// The list has already been reordered in place; the pairs record its swaps in the
			// order they happened.
			return newList;
		}
		return new ArrayList<>();
		
	}
	
	
	/**
	 * Maps "-" to 0, "A" to 1 and "B" to 2. For text starting "SH." or "SZ." the part after the
	 * first dot goes to StringUtil.parseDouble. Other non-empty text first loses every '+', space,
	 * ':', '%', '(' and ')', so "+1.25%" becomes "1.25" before StringUtil converts it. Empty text
	 * returns -9.99999999E08, which the Collections.sort comparators treat as an ordinary low
	 * value and newSort handles separately. A null argument throws.
	 */
	public double changeDouble(String s){
		
		if(s.equals("-")){
			return 0;
		}
		else if(s.equals("A")){
			return  1;
		}
		else if(s.equals("B")){
			return  2;
		}else if(s.startsWith("SH.") || s.startsWith("SZ.")){
			s = s.substring(s.indexOf(".")+1);
			
			return StringUtil.parseDouble(s);
		}
		else{
			if(!s.equals("")){
				return StringUtil.formatKMBToDouble(s.replaceAll("[+ : % ( )]", "")).doubleValue();
			}else{
				return -9.99999999E08;
			}
			
		}
	}
	
	/**
	 * Used by the map sort for getName. With the language check off, the result is the difference
	 * of the first differing code points, e.g. "ab" against "ad" gives 'b' - 'd' = -2, so callers
	 * should read only its sign.
	 */
	public int sortString(String name1,String name2,final String sort){
		int ret = -1;
		// An empty first name gives -1 before anything else is checked, even when the second name
		// is also empty. After the sort direction is applied, that becomes +1 under DESC.
		if(TextUtils.isEmpty(name1)){
			ret = -1;
		}else if(TextUtils.isEmpty(name2)){
			ret = 1;
		}else if(TextUtils.isEmpty(name1)&&TextUtils.isEmpty(name2)){
			ret = 0;
		}else{
			// When checkLan(SettingHelper.ENG) is true, names compare ignoring case. Otherwise they compare by
			// code point, and on a common prefix the shorter name comes first ("AB" before "ABC").
			if(SettingHelper.checkLan(SettingHelper.ENG)){
				ret = name1.compareToIgnoreCase(name2);
			}else{
				int len1 = name1.length();
	            int len2 = name2.length();
	            int n = Math.min(len1, len2);
	            int k = 0;

	            int v1;
	            int v2;
	            while (k < n) {
	                v1 = name1.codePointAt(k);
	                v2 = name2.codePointAt(k);
	                if (v1 != v2) {
	                	// The loop stops at the first differing position, leaving k below n, so
	                	// the length comparison after it is skipped.
	                	ret = v1 - v2;
	                	break;
	                }
	                k++;
	            }
	            
	            if(k==n){
	            	if (len1 > len2) {
	            		ret =  1;
	            	} else if (len1 < len2) {
	            		ret = -1;
	            	} else{
	            		ret = 0;
	            	}
	            }
			}
			
		}
		
		// The result is negated when sort is DESC. Any other sort value leaves the natural result
		// unchanged.
		if (DESC.equals(sort)) {
			ret = -ret;
		}
		return ret;
	}
	
	/**
	 * Works like the list sort but compares each element's own toString text instead of a named
	 * getter, with the same "A." stripping, direction test and code tie-break, so ties still need
	 * PorDataStruct elements.
	 */
	public void sortList(List<E> list, final String sort) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		synchronized (list) {
			try{
				Collections.sort(list, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						int ret = 0;
						try {
							
							String firstId = a.toString().replace("A.", "");
							String secondId = b.toString().replace("A.", "");
							
							double value1 = changeDouble(firstId);
							double value2 = changeDouble(secondId);
							// String to Double 这里如果要排序Double
							// 则可以省略这部
							if (sort != null && "D".equals(sort)){
								ret = value2 > value1 ? 1 : (value2 == value1 ? 0 : -1);
							} else {
								ret = value1 > value2 ? 1 : (value1 == value2 ? 0 : -1);
							}
							if(ret==0){
								String c1 = ((PorDataStruct)a).getCode();
								String c2 = ((PorDataStruct)b).getCode();
								ret = Integer.parseInt(c1) - Integer.parseInt(c2); 
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return ret;
					}
				});
			}catch (ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}
	}
}
