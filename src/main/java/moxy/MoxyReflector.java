/*
 * Maps presenter, activity and strategy classes to helper objects that are built once when the
 * class loads, so callers look them up by Class. Three static maps are filled in the static block
 * and afterwards only read through the three getters. View states come from a provider per
 * presenter, while binder lists and strategies are returned as stored.
 */
package moxy;

import com.torroren.mvp.presenters.GDPRPresenter;
import com.torroren.mvp.presenters.GDPRPresenter$$ViewStateProvider;
import com.torroren.mvp.presenters.ServerPresenter;
import com.torroren.mvp.presenters.ServerPresenter$$ViewStateProvider;
import com.torroren.mvp.presenters.ToolbarPresenter;
import com.torroren.mvp.presenters.ToolbarPresenter$$ViewStateProvider;
import com.torroren.mvp.presenters.UtilsPresenter;
import com.torroren.mvp.presenters.UtilsPresenter$$ViewStateProvider;
import com.torroren.ui.activities.Help2Activity;
import com.torroren.ui.activities.Help2Activity$$PresentersBinder;
import com.torroren.ui.activities.HelpActivity;
import com.torroren.ui.activities.HelpActivity$$PresentersBinder;
import com.torroren.ui.activities.MainActivity;
import com.torroren.ui.activities.MainActivity$$PresentersBinder;
import com.torroren.ui.activities.SplashActivity;
import com.torroren.ui.activities.SplashActivity$$PresentersBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;

/**
 * Container for information about ViewStates of Presenters
 */
public final class MoxyReflector {

    /**
     * Keys are presenter classes; values are stored as Object and cast to ViewStateProvider only
     * when read.
     */
    private static Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
    /**
     * Each activity class maps to a list holding exactly one binder.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
    private static Map<Class<?>, Object> sStrategies = new HashMap<>();

    static {
        // All entries are put here at class load; none of the getters ever adds or removes one.
        sViewStateProviders.put(GDPRPresenter.class, new GDPRPresenter$$ViewStateProvider());
        sViewStateProviders.put(ServerPresenter.class, new ServerPresenter$$ViewStateProvider());
        sViewStateProviders.put(ToolbarPresenter.class, new ToolbarPresenter$$ViewStateProvider());
        sViewStateProviders.put(UtilsPresenter.class, new UtilsPresenter$$ViewStateProvider());
        sPresenterBinders.put(Help2Activity.class, Arrays.<Object>asList(new Help2Activity$$PresentersBinder()));
        sPresenterBinders.put(HelpActivity.class, Arrays.<Object>asList(new HelpActivity$$PresentersBinder()));
        sPresenterBinders.put(MainActivity.class, Arrays.<Object>asList(new MainActivity$$PresentersBinder()));
        sPresenterBinders.put(SplashActivity.class, Arrays.<Object>asList(new SplashActivity$$PresentersBinder()));
        sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
        sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
    }

    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider provider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        // An unregistered class yields null rather than an exception, e.g.
        // getViewState(MainActivity.class) returns null because only the four presenter classes
        // are keys.
        return provider == null ? null : provider.getViewState();
    }

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        // Returns null for an unknown class, not an empty list; stored lists come from
        // Arrays.asList and so are fixed-size.
        return sPresenterBinders.get(delegated);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        // Every call for the same class returns the same shared strategy instance.
        return sStrategies.get(strategyClass);
    }
}
