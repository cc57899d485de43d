/*
 * Shows a card with treatment content, facility name, clinical department, physician and facility
 * phone. From it the user can edit the card, open an information web page or view a barcode
 * dialog. The fragment binds its views, builds HAECardPresenter in onViewCreated and asks it to
 * reload the card on every onResume. The presenter answers through the HAECardView callbacks
 * setHAECardInfo and registerHAECard. Edits go through the presenter, not straight to the next
 * screen, because only the presenter holds the last response loaded from the network.
 */
package com.welvovan.hae.ui.haecard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.repository.models.HAECardResponse;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.dialog.ImageAlertDialog;
import com.welvovan.hae.ui.registerhaecard.RegisterHAECardActivity;

public class HAECardFragment extends BaseFragment implements View.OnClickListener, HAECardView {
    private Button btnEdit;
    private TextView tvTreatmentContent;
    private TextView tvFacilityName;
    private TextView tvClinicalDepartmentsName;
    private TextView tvPhysicianName;
    private TextView tvFacilityTel;
    private TextView tvHAEInfo;
    private TextView tvHealthcareProfessionals;
    private ImageView ivQR;
    private HAECardPresenter haeCardPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hae_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the presenter is created, and onResume, which runs after this,
        // relies on both.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the edit screen shows freshly
        // loaded values, not the ones from the first load.
        haeCardPresenter.setHAECardInfo();
        HAEApplication.getInstance().trackScreenView(getString(R.string.haecard_reg));
    }
    /**
     * An ACTION_VIEW intent lets the system pick an app, such as a browser, to open the URL.
     */
    private void navigateToUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    @Override
    public void initView(View view) {
        this.btnEdit = view.findViewById(R.id.btn_edit);
        this.tvTreatmentContent = view.findViewById(R.id.tv_treatment_content);
        this.tvFacilityName = view.findViewById(R.id.tv_facility_name);
        this.tvClinicalDepartmentsName = view.findViewById(R.id.tv_clinical_department);
        this.tvPhysicianName = view.findViewById(R.id.tv_doctor);
        this.tvFacilityTel = view.findViewById(R.id.tv_facility_tel);
        this.tvHAEInfo = view.findViewById(R.id.tv_hae_info);
        this.tvHealthcareProfessionals = view.findViewById(R.id.tv_healthcare_professionals);
        this.ivQR = view.findViewById(R.id.iv_qa_hae);
        // Each clickable view routes to this fragment's onClick, which chooses the action by view
        // id.
        this.btnEdit.setOnClickListener(this);
        this.tvHAEInfo.setOnClickListener(this);
        this.tvHealthcareProfessionals.setOnClickListener(this);
        this.ivQR.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created here, not in a field initializer, because requireContext only works once the
        // fragment is attached.
        haeCardPresenter = new HAECardPresenter(this, requireContext());
    }

    /**
     * Shows the barcode drawable in an ImageAlertDialog with the subtitle hidden and OK as its
     * button text.
     */
    private void showDialogQRHAE() {
        new ImageAlertDialog
                .Builder(requireFragmentManager())
                .title(getString(R.string.HAE_information))
                .message(getString(R.string.please_read_this_barcode))
                .visibleTitleSub(false)
                .visibleImage(true)
                .image(requireContext().getDrawable(R.drawable.hare_fukutsuu))
                .saveText(getString(R.string.ok))
                .build()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hae_info:
            // Both links open the same page, taken from the hae_page_pro string resource.
            case R.id.tv_healthcare_professionals:
                this.navigateToUrl(getString(R.string.hae_page_pro));
                break;
            case R.id.btn_edit:
                // The presenter calls back registerHAECard with its cached response, and the
                // tracking event is recorded either way.
                haeCardPresenter.registerHAE();
                HAEApplication.getInstance().trackEvent(getString(R.string.haecard_reg_record));
                break;
            case R.id.iv_qa_hae:
                showDialogQRHAE();
                break;
            default:
                break;
        }
    }

    @Override
    public void setHAECardInfo(HAECard haeCard) {
        // Values are shown as given, and a null field shows as empty text.
        this.tvTreatmentContent.setText(haeCard.getTreatment_content());
        this.tvFacilityName.setText(haeCard.getFacility_name());
        this.tvClinicalDepartmentsName.setText(haeCard.getClinical_departments_name());
        this.tvPhysicianName.setText(haeCard.getPhysician_name());
        this.tvFacilityTel.setText(haeCard.getFacility_tel());
    }

    @Override
    public void registerHAECard(HAECardResponse haeCardResponse) {
        Intent i = new Intent(requireActivity(), RegisterHAECardActivity.class);
        // Passes false for IS_REGISTER_CARD and the presenter's cached response as HAE_CARD. That
        // response is null unless a network load returned data, for example when the user is
        // logged out.
        i.putExtra("IS_REGISTER_CARD", false);
        i.putExtra("HAE_CARD", haeCardResponse);
        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is torn down together with the views it was given as its HAECardView.
        haeCardPresenter.onPresenterDestroyed();
    }
}
