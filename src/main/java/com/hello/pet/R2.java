/*
 * Exposes view ids as static final ints in the nested id class, so Java accepts them as annotation
 * arguments.
 */
package com.hello.pet;

/**
 * The resource ids ButterKnife annotations name (constants, as annotation values must be); the
 * bindings ButterKnife generates look the views up by the matching com.hello.pet.R id.
 */
public final class R2 {
    /**
     * The private constructors keep both classes from being instantiated, leaving them as
     * namespaces of constants only.
     */
    private R2() {
    }

    public static final class id {
        public static final int btn_account_submit = 7000;
        public static final int ll_delete_hitch = 7633;
        public static final int tv_delete_account_next = 7635;
        public static final int ll_delete_user = 7636;
        public static final int tv_i_know = 8112;
        public static final int edt_comp_name = 7001;
        public static final int edt_comp_number = 7002;
        public static final int mobile_code_view = 7003;
        public static final int tv_service = 7004;
        public static final int tv_helloRule = 7005;
        public static final int txt_totalMoney = 7006;
        public static final int lv_history = 7007;
        public static final int tv_empty_view = 7008;
        public static final int btn_HelloBy_record_back = 7009;
        public static final int iv_hellobi_redPoint = 7010;
        public static final int tv_inviteFriend = 7011;
        public static final int tv_lifeHouse = 7012;
        public static final int txt_hellobi_type = 7013;
        public static final int txt_hellobi_time = 7014;
        public static final int txt_hellobi_count = 7015;

        private id() {
        }
    }
}
