/*
 * Receives download broadcasts and mirrors each download's state into the online-update fragment.
 * The DownLoadData extra carries a group position, a child position and a state. These are written
 * into the fragment's shared fields (downloadData, selectedIndex, downloadCount, downloadState),
 * and the state is then mapped to an integer status code. With the header enabled, group -1
 * updates the fragment-wide status view. Any other group stores the code in adapter.listState and
 * redraws the child and group rows. Any exception, such as a missing extra or activity, is
 * swallowed.
 */
package com.fentelor.mds.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentelor.mds.model.DownLoadData;

import java.util.Map;

class DownloadStateReceiver
  extends BroadcastReceiver
{
  final OnlineUpdateFragment fragment;

  DownloadStateReceiver(OnlineUpdateFragment paramOnlineUpdateFragment)
  {
    this.fragment = paramOnlineUpdateFragment;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      // Updates stop once the hosting activity is finishing. A detached fragment returns null from
      // getActivity(), and the resulting exception ends in the catch below.
      if (!fragment.getActivity().isFinishing())
      {
        // These fields on the fragment are overwritten by each broadcast, so the latest one wins.
        // A null extra leaves downloadData null and skips every update.
        fragment.downloadData = ((DownLoadData)paramIntent.getExtras().getSerializable("downLoadData"));
        if (fragment.downloadData != null)
        {
          fragment.selectedIndex = fragment.downloadData.getGroupPosition();
          fragment.downloadCount = fragment.downloadData.getChildPosition();
          // With a header enabled, list groups sit one below their data index, so each row update
          // adds 1 to selectedIndex; for example, data group 2 is list group 3.
          if (fragment.headerEnabled)
          {
            // Group -1 targets the fragment-wide status instead of a child row. The view and the
            // updateStatus field get the same code so they stay in step.
            if (fragment.selectedIndex == -1)
            {
              fragment.downloadState = fragment.downloadData.getState();
              // STARTED and LOADING share code 1, and FAILURE and CANCELLED share 5. Any other
              // state changes nothing.
              switch (fragment.downloadState)
              {
                case WAITING: 
                  fragment.updateStatusView(4);
                  fragment.updateStatus = 4;
                  break;
                case STARTED: 
                case LOADING: 
                  fragment.updateStatusView(1);
                  fragment.updateStatus = 1;
                  break;
                case FAILURE: 
                case CANCELLED: 
                  fragment.updateStatusView(5);
                  fragment.updateStatus = 5;
                  break;
                case SUCCESS: 
                  fragment.updateStatusView(2);
                  fragment.updateStatus = 2;
                  break;
                default: 
                  break;
              }
            }
            else
            {
              fragment.downloadState = fragment.downloadData.getState();
              switch (fragment.downloadState)
              {
              // Each case first stores the code in listState, keyed by data group and then child
              // position, and only then redraws the child. A later rebuild of the list therefore
              // shows the same code.
              case WAITING: 
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(4));
                fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 4);
                break;
              case STARTED: 
              case LOADING: 
                // ZIP packages in progress get code 7 rather than 1, so their row shows a distinct
                // in-progress code.
                if (fragment.downloadData.isZip())
                {
                  ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(7));
                  fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 7);
                  break;
                }
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(1));
                fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 1);
                break;
              // Unlike the header-status branch, FAILURE (6) and CANCELLED (3) get separate codes
              // here.
              case FAILURE: 
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(6));
                fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 6);
                break;
              case CANCELLED: 
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(3));
                fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 3);
                break;
              case SUCCESS: 
                // The stored code is replaced only when it is not already 2, but the child view is
                // redrawn either way. A missing entry for this child throws here, and the catch
                // below ends the update.
                if (((Integer)((Map)fragment.adapter.listState.get(fragment.selectedIndex)).get(Integer.valueOf(fragment.downloadCount))).intValue() != 2)
                  ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(2));
                fragment.adapter.updateChildView(fragment.listView, 1 + fragment.selectedIndex, fragment.downloadCount, 2);
                break;
              default: 
                break;
              }
              // After any case, the group row is refreshed from the whole child-state map for that
              // group, so its summary includes the change just stored.
              fragment.adapter.updateGroupContent(fragment.listView, (Map)fragment.adapter.listState.get(fragment.selectedIndex), 1 + fragment.selectedIndex);
            }
          }
          else
          {
            // Same mapping as the header branch, but list positions equal data positions, so
            // selectedIndex is passed unshifted.
            fragment.downloadState = fragment.downloadData.getState();
            switch (fragment.downloadState)
            {
            case WAITING: 
              ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(4));
              fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 4);
              break;
            case STARTED: 
            case LOADING: 
              if (fragment.downloadData.isZip())
              {
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(7));
                fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 7);
                break;
              }
              ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(1));
              fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 1);
              break;
            case FAILURE: 
              ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(6));
              fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 6);
              break;
            case CANCELLED: 
              ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(3));
              fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 3);
              break;
            case SUCCESS: 
              if (((Integer)((Map)fragment.adapter.listState.get(fragment.selectedIndex)).get(Integer.valueOf(fragment.downloadCount))).intValue() != 2)
                ((Map)fragment.adapter.listState.get(fragment.selectedIndex)).put(Integer.valueOf(fragment.downloadCount), Integer.valueOf(2));
              fragment.adapter.updateChildView(fragment.listView, fragment.selectedIndex, fragment.downloadCount, 2);
              break;
            default: 
              break;
            }
            // Group refresh without the +1 header offset.
            fragment.adapter.updateGroupContent(fragment.listView, (Map)fragment.adapter.listState.get(fragment.selectedIndex), fragment.selectedIndex);
          }
        }
      }
    }
    catch (Exception localException)
    {
    }
  }
}
