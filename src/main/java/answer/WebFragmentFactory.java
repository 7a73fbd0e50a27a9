/*
 * Creates fragments by class name for a fragment manager. Five known fragment classes are built
 * with their no-argument constructors, and any other name is left to the default FragmentFactory.
 */
package answer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import kotlin.jvm.internal.Intrinsics;

public final class WebFragmentFactory extends FragmentFactory {
    @Override
    public Fragment instantiate(ClassLoader classLoader, String className) {
        Intrinsics.checkNotNullParameter(classLoader, "classLoader");
        Intrinsics.checkNotNullParameter(className, "className");
        Fragment fragment;
        // Names are compared exactly against getName, so a subclass or any other class name falls
        // through to super.instantiate.
        if (Intrinsics.areEqual(className, WebViewFragment.class.getName())) {
            fragment = new WebViewFragment();
        } else if (Intrinsics.areEqual(className, AnswerFragment.class.getName())) {
            fragment = new AnswerFragment();
        } else if (Intrinsics.areEqual(className, DownloadListFragment.class.getName())) {
            fragment = new DownloadListFragment();
        } else if (Intrinsics.areEqual(className, SettingsFragment.class.getName())) {
            fragment = new SettingsFragment();
        } else if (Intrinsics.areEqual(className, ExoVideoFragment.class.getName())) {
            fragment = new ExoVideoFragment();
        } else {
            // Unknown names go to the base FragmentFactory, which creates the class by reflection
            // and throws when it cannot.
            fragment = super.instantiate(classLoader, className);
            Intrinsics.checkNotNullExpressionValue(fragment, "super.instantiate(classLoader, className)");
        }
        return fragment;
    }
}
