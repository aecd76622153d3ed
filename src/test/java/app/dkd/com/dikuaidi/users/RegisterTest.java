/*
 * Drives courier registration through its screens under Robolectric and checks both the accepted
 * path and each refusal. registerScreen reaches step one from the login screen, and pickAddress
 * walks the province, city and district pickers and then returns to the form. Each picker is
 * opened from the form with open, which stops the form, and closed with back, which asserts the
 * picker finished and restarts the form, so each open must be paired with a back. Refusals are
 * seen only through the toast text that clickFor waits for, so each check depends on the order in
 * which the form validates.
 */
package app.dkd.com.dikuaidi.users;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.users.view.registlogion.AddAdrDialog;
import app.dkd.com.dikuaidi.users.view.registlogion.AddressActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.Address_CityActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.Address_DistvictActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.CompanyChooseActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.CompleteRegistActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LattChooseActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.RegisterActivity;
import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Registration: the phone and its SMS code, then the form with its pickers, the account made and logged in. */
public class RegisterTest extends UsersTest {

    /**
     * Step one is reached the way a user reaches it: a tap on the login screen's register link,
     * then the screen that tap started.
     */
    static RegisterActivity registerScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.regist_txt));
        return next(login, RegisterActivity.class);
    }

    /**
     * The form must be resumed when this is called. Only the district screen is checked for
     * finishing before the form comes back, and showaddr then shows the chosen place, as the first
     * test checks for 北京, 北京, 海淀区.
     */
    static void pickAddress(ActivityController<CompleteRegistActivity> form, String province, String city, String district) {
        AddressActivity p = open(form, R.id.areaLinear, AddressActivity.class);
        pick(p, province);
        Address_CityActivity c = next(p, Address_CityActivity.class);
        pick(c, city);
        Address_DistvictActivity d = next(c, Address_DistvictActivity.class);
        pick(d, district);
        back(d, form);
    }

    @Test
    public void aNewCourierRegistersThroughThePickersAndIsLoggedIn() {
        RegisterActivity r = registerScreen();
        type(r, R.id.register__num_edit, "13800000021");
        clickFor(r.findViewById(R.id.register__get_verify), "验证码成功发送到您手机");
        // No SMS arrives in a test, so the code the screen generated is read from its private
        // verify field and typed back.
        type(r, R.id.register_Verify_edit, ReflectionHelpers.getField(r, "verify"));
        ((ToggleButton) r.findViewById(R.id.toggle_choose)).setChecked(true);
        click(r.findViewById(R.id.register_next));
        // The form is built from the intent that step one started, so it receives the phone number
        // step one checked.
        ActivityController<CompleteRegistActivity> form = Robolectric.buildActivity(CompleteRegistActivity.class,
                next(r, CompleteRegistActivity.class).getIntent()).setup();
        CompleteRegistActivity f = form.get();
        type(f, R.id.name, "赵六");
        ((RadioButton) f.findViewById(R.id.boy)).setChecked(true);
        type(f, R.id.identfty, "110101199001011234");
        type(f, R.id.pwd, "abc123");
        type(f, R.id.re_pwd, "abc123");

        CompanyChooseActivity company = open(form, R.id.companyLinear, CompanyChooseActivity.class);
        pick(company, "圆通");
        back(company, form);
        pickAddress(form, "北京", "北京", "海淀区");
        assertEquals("北京市海淀区", text(f, R.id.showaddr));
        LattChooseActivity latt = open(form, R.id.lattLinear, LattChooseActivity.class);
        // The site list comes from a network query, so its rows are there only once the success
        // toast has shown.
        waitFor(() -> "网点查询成功".equals(toast()));
        pick(latt, "中关村网点");
        back(latt, form);
        assertEquals("中关村网点", text(f, R.id.showlatt));

        click(f.findViewById(R.id.register_normal));
        opensMain(f);
        Courier c = BaseApplication.getCourier();
        assertEquals("赵六 圆通 中关村网点", c.getName() + " " + c.getCompany() + " " + c.getLattioc_point());
        // The login is remembered by saving the phone number as use_name in the userInfo
        // preferences, and the stored account takes 男 from the boy radio button.
        assertEquals("13800000021", app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("use_name", null));
        assertEquals("男", Accounts.byMobile("13800000021").Sex);
    }

    @Test
    public void stepOneChecksThePhoneTheAgreementAndTheCode() {
        RegisterActivity r = registerScreen();
        // The checks come in this order: an empty phone, a number too short at seven digits, a
        // number that already has an account, and then the code is sent.
        clickFor(r.findViewById(R.id.register__get_verify), "输入的手机号不能为空");
        type(r, R.id.register__num_edit, "1380000");
        clickFor(r.findViewById(R.id.register__get_verify), "输入的手机号不合法");
        type(r, R.id.register__num_edit, MOBILE);
        clickFor(r.findViewById(R.id.register__get_verify), "对不起，该手机已注册，请直接登录");
        type(r, R.id.register__num_edit, "13800000023");
        clickFor(r.findViewById(R.id.register__get_verify), "验证码成功发送到您手机");
        type(r, R.id.register_Verify_edit, ReflectionHelpers.getField(r, "verify"));
        // With a valid code but the agreement toggle still off, step one refuses. The toggle is
        // then checked before a wrong code is tried.
        clickFor(r.findViewById(R.id.register_next), "同意法律声明完成注册");
        ((ToggleButton) r.findViewById(R.id.toggle_choose)).setChecked(true);
        type(r, R.id.register_Verify_edit, "x");
        clickFor(r.findViewById(R.id.register_next), "对不起，请输入正确的验证码");
        // None of the refusals opened the form.
        assertNull(startedActivity(r));
    }

    @Test
    public void theFormIsCheckedTypedNamesAreTakenAndAnUnknownInviteCodeRefused() {
        // The form is started directly with a phone extra, skipping step one, after a fresh
        // RegistInfo has been put in BaseApplication.
        BaseApplication.setRegistInfo(new RegistInfo());
        Intent i = new Intent(app(), CompleteRegistActivity.class).putExtra("phone", "13800000022");
        ActivityController<CompleteRegistActivity> form = Robolectric.buildActivity(CompleteRegistActivity.class, i).setup();
        CompleteRegistActivity f = form.get();
        clickFor(f.findViewById(R.id.register_normal), "密码不能为空");
        type(f, R.id.pwd, "abc123");
        type(f, R.id.re_pwd, "abc124");
        // Passwords that differ are not refused yet, because the company is checked before the
        // password match, which shows only once every picker is filled.
        clickFor(f.findViewById(R.id.register_normal), "公司名称不能为空");

        CompanyChooseActivity company = open(form, R.id.companyLinear, CompanyChooseActivity.class);
        click(company.findViewById(R.id.add_linear));
        AddAdrDialog dialog = next(company, AddAdrDialog.class);
        // An empty company name in the add dialog is refused. A typed name is then committed and
        // handed back with result, since the dialog was started for a result.
        clickFor(dialog.findViewById(R.id.commit_btn), "编辑的公司名不能为空");
        type(dialog, R.id.editnametext, "极兔");
        click(dialog.findViewById(R.id.commit_btn));
        result(company, dialog);
        back(company, form);
        clickFor(f.findViewById(R.id.register_normal), "地址不能为空");
        pickAddress(form, "天津", "天津", "和平区");
        clickFor(f.findViewById(R.id.register_normal), "站点名称不能为空");

        LattChooseActivity latt = open(form, R.id.lattLinear, LattChooseActivity.class);
        waitFor(() -> "网点查询成功".equals(toast()));
        // No site is listed for the new company in 和平区, so one is added through the same dialog.
        assertEquals(0, latt.<android.widget.ListView>findViewById(R.id.list_addr).getAdapter().getCount());
        click(latt.findViewById(R.id.add_linear));
        dialog = next(latt, AddAdrDialog.class);
        type(dialog, R.id.editnametext, "和平网点");
        click(dialog.findViewById(R.id.commit_btn));
        result(latt, dialog);
        back(latt, form);
        assertEquals("极兔 和平网点 abc123", text(f, R.id.showcompany) + " " + text(f, R.id.showlatt) + " " + text(f, R.id.pwd));

        type(f, R.id.name, "欧阳小明明明");
        // 欧阳小明明明 has six characters, one over the limit of five.
        clickFor(f.findViewById(R.id.register_normal), "姓名的长度不能超过5个字符");
        type(f, R.id.name, "孙七");
        clickFor(f.findViewById(R.id.register_normal), "两次输入的密码不一致");
        type(f, R.id.re_pwd, "abc123");
        type(f, R.id.spread_text, "13899999999");
        // With the rest of the form valid, the invite code is checked last. An unknown code blocks
        // registration, so no account exists for the phone afterwards.
        clickFor(f.findViewById(R.id.register_normal), "输入的邀请码不存在");
        assertNull(Accounts.byMobile("13800000022"));
    }
}
