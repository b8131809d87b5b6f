/*
 * Integer codes in small groups; within each group values start at 1, and equal values in
 * different groups are unrelated.
 */
package com.pet.constants;

public class GlobarPet {
	public static final int QUC_TIN = 1;
	public static final int QUC_TIW = 2;

	public static final int Resume_Add_Pet=1;
	public static final int Resume_Add_Bacterin=2;
	public static final int Resume_Add_Expel=3;
	public static final int Resume_Add_Illness=4;
	public static final int Resume_Add_Photos=5;

	public static final int YIM_KUANGQ=1;
	public static final int YIM_DUOL=2;

}
