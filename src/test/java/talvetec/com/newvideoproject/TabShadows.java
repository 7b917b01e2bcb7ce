package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric stands in for TabHost and TabActivity with fakes that start no tab activity, and its
 * ShadowActivity answers no parent for an embedded activity. With these shadows (robolectric.properties
 * names them for every test) the real TabHost, TabSpec and TabActivity run, getCurrentActivity() and
 * getParent() answer what the real classes keep, and {@link #allowTabActivities()} lets
 * LocalActivityManager start the tabs' activities: ManageCampaign's tabs run as on a phone.
 */
public class TabShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
        @RealObject TabActivity real;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            return real.getLocalActivityManager().getCurrentActivity();
        }
    }

    /** Answers the parent the activity was attached with (a tab's TabActivity). */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    /** SDK 35's ActivityThread asks the (absent) SDK sandbox about each embedded activity unless this flag is off. */
    public static void allowTabActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
