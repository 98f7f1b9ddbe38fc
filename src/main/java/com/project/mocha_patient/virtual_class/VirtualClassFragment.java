package com.project.mocha_patient.virtual_class;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.project.mocha_patient.R;

public final class VirtualClassFragment extends Fragment {
  /**
   * Filled in by VirtualClassFragment_ViewBinding; null before binding and after unbind.
   */
  @BindView(R.id.rvClassList) RecyclerView rvClassList;
}
