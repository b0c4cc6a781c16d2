package com.aldelin.hostlib.providers.dal.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aldelin.android.lib.kernel.TQKernelTest;
import com.aldelin.hostlib.providers.dal.file.TQCache;
import com.aldelin.hostlib.providers.pojo.DataDictionary;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    private Application app;

    @Before
    public void setUp() {
        app = TQKernelTest.initKernel();
        TQCache.init(app);
        ServerConfigRepository.init(app);
        UserRepository.init(app);
    }

    @Test
    public void userIsSavedAndReadBackAndCleared() {
        User user = new User();
        user.setId(7);
        user.setName("Li");
        Organization dept = new Organization();
        dept.setDeptName("Office");
        user.setMainDept(dept);
        UserRepository.saveUser(user);

        User read = UserRepository.loadUserInfo();
        assertEquals(7, read.getId());
        assertEquals("Office", read.getMainDept().getDeptName());
        assertEquals("Li", UserRepository.getName());

        UserRepository.clearLocalUser();
        assertEquals(0, UserRepository.loadUserInfo().getId());
        assertFalse(UserRepository.isLogin());
    }

    @Test
    public void serverConfigIsSavedAndLoaded() {
        ServerConfigInfo config = new ServerConfigInfo();
        config.setIp("127.0.0.1");
        ServerConfigRepository.saveServerConfig(config);
        ServerConfigRepository.saveServerConfigs(Collections.singletonList(config));
        assertEquals("127.0.0.1", ServerConfigRepository.loadServerConfig().getIp());
        assertEquals("127.0.0.1", ServerConfigRepository.loadServerConfigs().get(0).getIp());
    }

    @Test
    public void permissionsAreKeptPerModule() {
        PermissionRepository repository = PermissionRepository.getInstance();
        repository.savePermission("app1", Arrays.asList(new PermissionInfo(1, "edit", "Edit", true)));
        assertTrue(repository.hasPermission("app1", "edit"));
        assertFalse(repository.hasPermission("app1", "delete"));
        assertFalse(repository.hasPermission("app2", "edit"));
    }

    @Test
    public void dictionaryComesFromServerOnceThenFromLocalCache() throws Exception {
        PropertyDictRepository repository = PropertyDictRepository.getInstance();
        repository.clear();
        postDictionary("{\"displayname\":\"gender\",\"data\":[{\"id\":1,\"displayname\":\"male\"}]}");
        postDictionary("{\"displayname\":\"nation\",\"data\":[{\"id\":2,\"displayname\":\"han\"}]}");

        DataDictionary gender = repository.getDataDictionary("gender").blockingFirst();
        assertEquals("male", gender.getData().get(0).getDisplayName());

        postDictionary("{\"displayname\":\"gender\",\"data\":[]}");
        assertEquals(1, repository.getDataDictionary("gender").blockingFirst().getDataSize());

        List<DataDictionary> both = repository.getDataDictionarys(Arrays.asList("gender", "nation")).blockingFirst();
        assertEquals(2, both.size());
        assertEquals(2, both.get(1).getData().get(0).getId());
    }

    private static void postDictionary(String json) throws Exception {
        Request request = new Request.Builder().url(TQKernelTest.BASE_URL + "/propertydictManage/dict")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
