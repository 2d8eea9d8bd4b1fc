/*
 * Supplies the three fragments of the main ViewPager2: TodayFragment at position 0,
 * MainChatFragment at 1 and ProfileFragment at 2. FragmentStateAdapter calls createFragment
 * whenever a page is needed, and each call returns a new instance.
 */
package com.bs.health.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bs.health.fragment.MainChatFragment;
import com.bs.health.fragment.ProfileFragment;
import com.bs.health.fragment.TodayFragment;

public class MainPageAdaptor extends FragmentStateAdapter {
    public MainPageAdaptor(FragmentManager fragmentManager, Lifecycle lifecycle){
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position){
            case 0:return TodayFragment.newInstance();
            case 1:return MainChatFragment.newInstance();
            case 2:return ProfileFragment.newInstance();
            // Not reached while getItemCount returns 3; any other position falls back to
            // MainChatFragment.
            default:
                return MainChatFragment.newInstance();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Must match the cases above; raising it without adding a case shows MainChatFragment for
        // the new pages.
        return 3;
    }
}
