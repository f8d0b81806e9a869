/*
 * Groups HeadData, ClassIcons and TailClasses lists; IndexData holds it as its Data.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class IndexOtherData {
    public List<HeadData> HeadPics;
    public List<ClassIcons> ClassIcons;
    public List<TailClasses> TailClasses;
}
