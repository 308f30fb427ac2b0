/*
 * Records, on a background executor, that the user joined one A/B test. The test must appear in
 * the cached tests JSON and must not already be in the stored joined list. The task then rebuilds
 * the joined list, saves it under join_abtest_testList and reports a $join_test event with the
 * test and plan ids. Each failed check is logged and ends the task without changes.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class JoinTestTask
  extends BaseTask
{
  final LocalAbTestClient owner;
  final TestInfo info;

  JoinTestTask(LocalAbTestClient paramLocalAbTestClient, TestInfo paramTestInfo)
  {
    super(false);
    this.owner = paramLocalAbTestClient;
    this.info = paramTestInfo;
  }

  @Override
  public final void runTask()
  {
    try
    {
      TestManager localTestManager = this.owner.testManager;
      TestInfo localTestInfo = this.info;
      int i;
      try
      {
        String str = PrefUtils.getString(TestManager.context, localTestManager.appKey, "abtest_cachedTests", null);
        if (TextUtils.isEmpty(str))
        {
          Logger2.info("joinTest:  not any cached tests");
        }
        else
        {
          JSONObject localJSONObject1 = new JSONObject(str);
          JSONArray localJSONArray = localJSONObject1.optJSONArray("tests");
          // A cache without a tests array ends the task silently.
          if (localJSONArray == null) {
            return;
          }
          i = 0;
          int k;
          boolean m;
          // A linear scan for the id; a cached entry without testId makes getString throw, and the
          // inner catch logs that as a join failure. The TestInfo's testId must be non-null for
          // the comparison.
          for (k = 0; k < localJSONArray.length(); k++)
          {
            String cachedTestId = localJSONArray.getJSONObject(k).getString("testId");
            m = localTestInfo.testId.equals(cachedTestId);
            if (m)
            {
              i = 1;
              break;
            }
          }
          if (i == 0)
          {
            Logger2.error(String.format("test:%s not in cached tests.", new Object[] { localTestInfo.testId }));
          }
          else
          {
            String str2 = PrefUtils.getString(TestManager.context, localTestManager.appKey, "join_abtest_testList", null);
            JoinedTestList localJoinedTestList = new JoinedTestList(str2);
            if (localJoinedTestList.contains(localTestInfo.testId))
            {
              Logger2.error(String.format("test:%s already joined tests.", new Object[] { localTestInfo.testId }));
            }
            else
            {
              // The new list starts from the cache's testList string. Its entries valued "0" are
              // added to the TestList again, then the non-"0" values from the stored joined list,
              // and last the joined test's id.
              String str3 = localJSONObject1.optString("testList", "");
              JoinedTestList localJoinedTestList2 = new JoinedTestList(str3);
              TestList localTestList = localJoinedTestList2.toTestList();
              for (TestListItem localTestListItem : (List<TestListItem>)localJoinedTestList2.tests)
              {
                boolean bool = localTestListItem.value.equals("0");
                if (bool) {
                  localTestList.items.add(localTestListItem);
                }
              }
              for (TestListItem localTestListItem : (List<TestListItem>)localJoinedTestList.tests)
              {
                boolean n = localTestListItem.value.equals("0");
                if (n) {
                  continue;
                }
                localTestList.add(localTestListItem.value);
              }
              localTestList.add(localTestInfo.testId);
              String str4 = localTestList.toString();
              // This saved list is what getCurrentTests later reads to set isJoinTest.
              PrefUtils.put(TestManager.context, localTestManager.appKey, "join_abtest_testList", str4);
              HashMap localHashMap = new HashMap();
              localHashMap.put("testId", localTestInfo.testId);
              localHashMap.put("planId", localTestInfo.planId);
              // The event carries testId and planId at level DataLevel.L9 with no callback.
              StatAgent.onEventWithMapLevelPlan(TestManager.context, "$join_test", localHashMap, 1, DataLevel.L9, CallbackMode.NONE);
            }
          }
        }
      }
      catch (Throwable localThrowable)
      {
        Logger2.error("join", localThrowable);
      }
    }
    catch (Throwable localThrowable1)
    {
      Logger2.error("joinTest", localThrowable1);
    }
  }
}
