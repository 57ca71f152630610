/*
 * Loads the app's slot settings by parsing the JSON asset with Gson into nested Material,
 * MaterialBean and Init objects. load never returns null: a null context, an empty or unreadable
 * asset, or a parse error all yield a fresh config. The lazy getters then fill in empty parts, so
 * callers can chain getMaterial().getExit() without null checks on the containers, though a slot
 * itself can still be null.
 */
package com.daltedex.business.base;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's material slots and init flags, read from the asset account_config.json. Without the
 * asset every slot is empty.
 */
public class AccountConfig {
    public static final String ASSET_NAME = "account_config.json";

    private Material material;
    private Init init;

    /**
     * The context only guards the read; the asset is read through AppInfo, not through this
     * context.
     */
    public static AccountConfig load(Context context) {
        AccountConfig config = null;
        if (context != null) {
            String json = AppInfo.readAsset(ASSET_NAME);
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = JsonHelper.gson.fromJson(json, AccountConfig.class);
                } catch (RuntimeException e) {
                    // Gson reports bad JSON with runtime exceptions; the trace is printed and the
                    // empty config below is used instead.
                    e.printStackTrace();
                }
            }
        }
        return config != null ? config : new AccountConfig();
    }

    /**
     * A slot is usable when it names a material id and a type.
     */
    public static boolean isMaterialCanUse(MaterialBean bean) {
        // davinciId stays 0 when the JSON omits it, so 0 counts as unset; e.g.
        // {"davinciId":12,"type":"popup"} is usable, {"type":"popup"} is not.
        return bean != null && bean.getDavinciId() != 0 && !TextUtils.isEmpty(bean.getType());
    }

    public Material getMaterial() {
        if (material == null) {
            material = new Material();
        }
        return material;
    }

    public Init getInit() {
        if (init == null) {
            init = new Init();
        }
        return init;
    }

    public static class Material {
        private MaterialBean enter;
        private MaterialBean enterskip;
        private MaterialBean exit;
        private MaterialBean luckwind;
        private List<MaterialBean> others;

        public MaterialBean getEnter() {
            return enter;
        }

        public MaterialBean getEnterskip() {
            return enterskip;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public MaterialBean getLuckwind() {
            return luckwind;
        }

        public List<MaterialBean> getOthers() {
            // Never null, so callers can iterate it when the JSON has no others list.
            if (others == null) {
                others = new ArrayList<>();
            }
            return others;
        }
    }

    public static class MaterialBean {
        private int davinciId;
        private String type;
        private String loadCount;
        private String bannerSize;

        public int getDavinciId() {
            return davinciId;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return loadCount;
        }

        public String getBannerSize() {
            return bannerSize;
        }
    }

    public static class Init {
        private boolean goblin;

        public boolean isGoblin() {
            return goblin;
        }
    }
}
