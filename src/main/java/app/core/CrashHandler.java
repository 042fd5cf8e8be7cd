/*
 * Records an uncaught exception to a log file before passing it on to the previous handler. A
 * single shared instance gathers app version, device model, API level, product and every readable
 * Build field into a map. It then appends the stack trace and, if the external storage state
 * matches a decoded value, replaces any older log with a timestamped file. The file path, or null
 * when nothing was written, is saved to shared preferences before the exception is handed to
 * defaultHandler.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.channel.ChannelHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nplus.n.p.NPStringFogPlus;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 单例模式
    public static CrashHandler instance;

    public Thread.UncaughtExceptionHandler defaultHandler;// 捕获异常后的实现接口

    public Context context;// 上下文

    /**
     * Double-checked locking, so concurrent first calls create one instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }


    // 系统崩溃时会执行的方法
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Precondition: context and defaultHandler must be assigned before a crash reaches this
        // method, because both are used without null checks.
        StringBuffer sb = new StringBuffer();
        Map<String, String> infos = new HashMap<>();

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            //获得包管理器中App信息
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String versionName = pi.versionName;

        int versionCode = pi.versionCode;

        infos.put(NPStringFogPlus.decode(new byte[]{}), versionName);
        infos.put(NPStringFogPlus.decode(new byte[]{}), versionCode + "");
        String model = Build.MODEL;// 获取系统信息
        infos.put(NPStringFogPlus.decode(new byte[]{}), model + "");
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;// 获取系统版本号
        infos.put(NPStringFogPlus.decode(new byte[]{}), currentapiVersion + "");
        String product = Build.PRODUCT;// 手机产品名
        infos.put(NPStringFogPlus.decode(new byte[]{}), product + "");

        StringBuffer vbf = new StringBuffer();
        try {
            // Reads each static Build field by reflection; if one field throws, the loop stops and
            // only the fields read so far are kept.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                //设置些属性可以访问
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                vbf.append(name + NPStringFogPlus.decode(new byte[]{}) + value);
                vbf.append("\n");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        infos.put(NPStringFogPlus.decode(new byte[]{}), vbf.toString());

        // Stays null when storage is unavailable or writing fails, and that null is what gets
        // saved to preferences.
        String tFileName = null;

        // HashMap gives no fixed order, so the key lines can appear in any order in the log.
        Iterator<Map.Entry<String, String>> it = infos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append(NPStringFogPlus.decode(new byte[]{}));
            sb.append(value);
            sb.append("\n");
        }
        // Renders the full stack trace, including causes, into a string appended after the device
        // info.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // The log directory sits under ChannelHelper.basePath, plus a decoded folder name.
        if (Environment.getExternalStorageState().equals(NPStringFogPlus.decode(new byte[]{}))) {
            String rootPath = ChannelHelper.basePath + File.separator + NPStringFogPlus.decode(new byte[]{}) + File.separator;

            File filePath = new File(rootPath);
            //如果存在则清除数据
            if (filePath.exists() && filePath.isDirectory()) {
                File[] files = filePath.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            //如果不存在则创建文件夹
            if (!filePath.exists()) {
                filePath.mkdir();
            }

            //输出日志文件
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
                long timestamp = System.currentTimeMillis();
                String time = simpleDateFormat.format(timestamp);
                // The file name is the formatted current time plus a decoded suffix.
                tFileName = filePath.toString() + File.separator + time + NPStringFogPlus.decode(new byte[]{});
                FileOutputStream fos = new FileOutputStream(tFileName);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        // 保存崩溃日志文件路径
        this.context
                .getSharedPreferences(NPStringFogPlus.decode(new byte[]{}), Context.MODE_PRIVATE)
                .edit()
                .putString(NPStringFogPlus.decode(new byte[]{}), tFileName)
                .commit();


        // The preferences edit above uses commit(), which writes synchronously, so the path is
        // stored before the default handler usually ends the process.
        defaultHandler.uncaughtException(t, e);


    }
}
