/*
 * Keeps one in-memory trail of user interface actions: clicks, item clicks and selections, menu
 * and options items, and page changes. Each on...Enter method first checks agentStatus.c(); if
 * that is false it only logs. Otherwise it stamps actionStartTime, reduces its obj argument to a
 * short class name and calls onUserAction. onUserAction works out a readable description of the
 * touched view, builds a d record and appends it through addCrashTrailBeans, which also moves
 * currentBean. The list and currentBean belong to the single instance from getInstance, and the
 * static lock serializes adds and clears.
 */
package com.welvilio.agent.android.harvest.crash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import welvilio.d.b;

import com.welvilio.agent.android.a;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本类用于记录运行过程中发生过的用户行为。
 */
public class CrashTrail
{
    private static CrashTrail instance;
    private static welvilio.d.a logger = b.a();
    private static com.welvilio.agent.android.a agentStatus = com.welvilio.agent.android.a.a();
    /**
     * Serializes addCrashTrailBeans and clearCrashTrailBeanList; getCrashTrailBeanList hands out
     * this same list without taking the lock.
     */
    private static Lock lock = new ReentrantLock();
    private Context context;
    /**
     * Found by reflection on the first object that is not a MenuItem, then reused for every later
     * getView call.
     */
    private Method titleMethod;
    private List crashTrailBeans = new ArrayList();
    /**
     * Written by each on...Enter method just before it calls onUserAction, which copies it into
     * the new d record.
     */
    private long actionStartTime;
    private d currentBean = null;
    private CrashTrail(Context context)
    {
        this.context = context;
    }

    /**
     * Gives a name only when obj is itself a Class; for an instance, for null, or on any exception
     * the result is null. The substring branch keeps the part after the last dot, so a name such
     * as Outer.Inner would become Inner.
     */
    public static String getShortClassName(Object obj)
    {
        String shortName = null;
        try
        {
            Class cls = obj instanceof Class? (Class)obj : null;
            if (cls != null)
            {
                String name = cls.getSimpleName();
                if (name != null)
                {
                    int index = name.lastIndexOf(".");
                    if (index <= 0)
                    {
                        shortName = name;
                    }else
                    {
                        shortName = name.substring(index + 1);
                    }
                }
            }
        } catch (Exception e){}
        return shortName;
    }

    /**
     * A null bean is ignored and leaves currentBean unchanged; otherwise the bean is appended and
     * becomes currentBean.
     */
    public void addCrashTrailBeans(d bean)
    {
        lock.lock();
        if (bean != null)
        {
            crashTrailBeans.add(bean);
            currentBean = bean;
        }
        lock.unlock();
    }

    /**
     * Null or empty input gives null, and longer text is cut to its first 50 characters, so a
     * 60-character label loses its last 10.
     */
    public String charSeqToStr(CharSequence charSequence)
    {
        String charString = null;
        if ((charSequence != null) && (charSequence.length() > 0))
        {
            charString = charSequence.toString();
            if (charString.length() > 50) {
                charString = charString.substring(0, 50);
            }
        }
        return charString;
    }

    /**
     * currentBean is not reset here and still points at the last added entry.
     */
    public void clearCrashTrailBeanList()
    {
        lock.lock();
        if (crashTrailBeans.size() > 0) {
            crashTrailBeans.clear();
        }
        lock.unlock();
    }

    public List getCrashTrailBeanList()
    {
        return crashTrailBeans;
    }

    public d getCurrentCrashTrailBean()
    {
        return currentBean;
    }


    /**
     * The first call creates the instance with the Context returned by the static n() call; later
     * calls return that same instance.
     */
    public static CrashTrail getInstance()
    {
        if (instance == null) {
            instance = new CrashTrail(welvilio.com.welvilio.agent.android.d.n());
        }
        return instance;
    }

    public String getTagInfo(View view)
    {
        String tagInfo = null;
        if (view != null)
        {
            Object tag = view.getTag();
            if (tag != null) {
                tagInfo = tag.toString();
            }
        }
        return tagInfo;
    }

    /**
     * Builds a bare View whose content description is the item's text, so menu events go through
     * the same description path as real views. A MenuItem uses toString() and other objects use a
     * reflective getTitle(). The result is null without a context, without text, or on any
     * exception.
     */
    public View getView(Object obj)
    {
        View view = null;
        if (obj != null)
        {
            try
            {
                if (context != null)
                {
                    String str = null;
                    if ((obj instanceof MenuItem)) {
                        str = obj.toString();
                    } else {
                        try
                        {
                            if (titleMethod == null) {
                                titleMethod = obj.getClass().getMethod("getTitle", new Class[0]);
                            }
                            if (titleMethod != null)
                            {
                                CharSequence charSeq = (CharSequence)titleMethod.invoke(obj, new Object[0]);
                                if (charSeq != null) {
                                    str = charSeq.toString();
                                }
                            }
                        }
                        catch (Exception e) {}
                    }
                    if (str != null)
                    {
                        view = new View(context);
                        view.setContentDescription(str);
                    }
                }
            }
            catch (Exception e) {}
        }
        return view;
    }

    /**
     * Prefers the content description and falls back to a TextView's text; both pass through
     * charSeqToStr, so a result is at most 50 characters.
     */
    public String getViewDesc(View view)
    {
        String str = null;
        if (view == null) {
            return null;
        }
        CharSequence charSeq = view.getContentDescription();
        str = charSeqToStr(charSeq);
        if ((str == null) && ((view instanceof TextView)))
        {
            charSeq = ((TextView)view).getText();
            str = charSeqToStr(charSeq);
        }
        return str;
    }

    /**
     * getResourceEntryName throws for an id it cannot resolve, such as a view with no id. The
     * exception is caught and logged, and null is returned, which sends onUserAction on to its
     * class-name fallback.
     */
    public String getViewEntryNameOrID(View view)
    {
        String str = null;
        if (view == null) {
            return null;
        } try {
            int viewId = view.getId();
            if (context != null) {
                str = context.getResources().getResourceEntryName(viewId);
            }
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
            str = Integer.toHexString(viewId);
            if (TextUtils.isEmpty(str)) {
                return "0x" + str;
            }
        } catch (Exception e) {
            Log.d("BRSDK-CT", "View does not has an EntryName;");
        }
        return null;
    }

    /**
     * Always returns the hex form of the id, even for a view without one; an id of -1 gives
     * 0xffffffff.
     */
    public String getViewId(View view)
    {
        if (view == null) {
            return null;
        }
        return "0x" + Integer.toHexString(view.getId());
    }

    /**
     * Looks only at direct children, in order, and returns the first non-null getViewDesc. A view
     * that is not a ViewGroup, or has no describable child, gives null.
     */
    public String guessViewDesc(View view)
    {
        String str = null;
        if ((view == null) || (!(view instanceof ViewGroup))) {
            return null;
        }
        ViewGroup group = (ViewGroup)view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = group.getChildAt(i);
            String desc = getViewDesc(child);
            str = desc;
            if (desc != null) {
                return str;
            }
        }
        return str;
    }

    public void onClickEventEnter(View view, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            // Measured as uptime minus the value a.a().f() returns; the other on...Enter methods
            // stamp it the same way.
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.Clicked, view, true, str, -1);
        }
    }

    /**
     * Same shape as onClickEventEnter, but it passes the position through, while the click and
     * menu handlers pass -1.
     */
    public void onItemClickEnter(View view, int position, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.ItemClicked, view, true, str, position);
        }
    }

    public void onItemSelectedEnter(View view, int position, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.ItemSelected, view, true, str, position);
        }
    }

    /**
     * Menu items are not Views, so getView converts the item into a synthetic View carrying its
     * title before the description logic runs.
     */
    public void onMenuItemClickEnter(Object menuItem, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.MenuItemClick, getView(menuItem), true, str, -1);
        }
    }

    public void onOptionsItemSelectedEnter(Object menuItem, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.OptionsItemSelected, getView(menuItem), true, str, -1);
        }
    }

    /**
     * No view is passed, so the description becomes Initiate PageSelected and the record's view id
     * and tag are null.
     */
    public void onPageSelectedEnter(int position, Object obj)
    {
        if (!agentStatus.c()) {
            logger.f("CrashTrail -- Agent not start");
        } else {
            actionStartTime = (SystemClock.uptimeMillis() - a.a().f());
            String str = getShortClassName(obj);
            onUserAction(c.PageSelected, null, true, str, position);
        }
    }

    /**
     * Records nothing when enabled is false. For a non-null view the description tries, in order:
     * its own description or text, a child's, its resource entry name prefixed with Resource Id,
     * then Touch on plus the view class name. Any exception is logged and no record is added.
     */
    public void onUserAction(c actionType, View view, boolean enabled, String className, int position)
    {

            String eventName;
            String viewDesc;
            if (enabled) {
                try {
                    if (view == null) {
                        viewDesc = "Initiate " + actionType.toString();
                    } else {
                        viewDesc = getViewDesc(view);
                        if (viewDesc == null) {
                            viewDesc = guessViewDesc(view);
                        }
                        if (viewDesc == null)
                        {
                             viewDesc = getViewEntryNameOrID(view);
                            if (viewDesc == null) {
                                viewDesc = "Touch on " + view.getClass().getSimpleName();
                            } else {
                                viewDesc = "Resource Id: " + viewDesc;
                            }
                        }
                    }
                    // For c.Clicked this yields onClicked.
                    eventName = "on" + actionType.name();
                    // With className MainActivity this is MainActivity#Clicked. With null, which
                    // getShortClassName returns for any obj that is not a Class, it is just
                    // #Clicked.
                    String actionName = ((className == null) ? "#" + actionType.name() : className + "#" + actionType.name());
                    String viewId = getViewId(view);
                    String tag = getTagInfo(view);
                    // viewDesc is non-null on every path that reaches here, so this gives, for
                    // example, MainActivity#Clicked(Submit).
                    String beanName = (viewDesc != null) ? actionName + "(" + viewDesc + ")" : actionName;
                    // Uses the actionStartTime the calling on...Enter method set just before.
                    addCrashTrailBeans(new d(beanName, eventName, viewId, tag, actionStartTime, viewDesc));
                } catch (Exception e) {
                    logger.a("onUserAction methoh occur an error", e);
                }
            }

    }
}
