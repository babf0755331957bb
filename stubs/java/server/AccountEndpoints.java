/*
 * Registers one handler per request path on the backend; each handler reads fields from the
 * request, looks up or changes a Store.Account, and answers with a JsonObject or throws
 * StubBackend.StubError. The handlers share state through the accounts they change, so the order
 * of calls matters. session/removeDevice only marks a device as disconnected. The next
 * app/syncAccount for that device then removes it and answers "logout".
 */
package server;

import static server.Endpoints.account;
import static server.Endpoints.accountById;
import static server.Endpoints.ok;
import static server.Endpoints.refuse;
import static server.Endpoints.reply;
import static server.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Part of the stub backend (the stand-in for the app's backend): accounts. Sign-in by e-mail and password, by the
 * token login code, and by the uid a sign-in service gave the app (phone, Google, Facebook: the services themselves
 * are not rebuilt; the account is found or created by that uid); sign-up; the account's data and its changes;
 * e-mail and phone verification codes; password reset requests; devices (registered by syncAccount, listed,
 * disconnected); support requests; the adult-content setting.
 * Replies to the sign-ins are the app's User: status "success" with the user's data, or "error" with a message.
 */
class AccountEndpoints {
    private static final String[] GENDERS = {"Masculino", "Feminino", "Prefiro não informar"};

    static void register(StubBackend backend) {
        Store store = backend.store;

        backend.on("login/emailLogin", request -> {
            if (store.requireIntegrity) return integrity(request);
            Store.Account account = store.accountByEmail(str(request, "email"));
            if (account == null || account.password.isEmpty() || !account.password.equals(str(request, "password"))) {
                return refuse("E-mail ou senha incorretos");
            }
            return signIn(account);
        });

        backend.on("login/tokenLogin", request -> {
            if (store.requireIntegrity) return integrity(request);
            Store.Account account = str(request, "token").isEmpty() ? null : store.accountByLoginCode(str(request, "token"));
            if (account == null) return refuse("Token inválido");
            return signIn(account);
        });

        // the e-mail typed on the login screen: the name and photo of its account (an unknown one is an error envelope:
        // the caller reads name and image_url of any success)
        backend.on("login/checkEmail", request -> {
            Store.Account account = store.accountByEmail(str(request, "email"));
            if (account == null) throw new StubBackend.StubError("E-mail não cadastrado");
            JsonObject reply = ok("");
            reply.addProperty("name", account.name);
            reply.addProperty("image_url", account.imageUrl);
            return reply;
        });

        backend.on("login/phoneLogin", request -> {
            if (store.requireIntegrity) return integrity(request);
            String uid = str(request, "uid");
            if (uid.isEmpty()) return refuse("Não foi possível entrar com este telefone");
            Store.Account account = store.accountByUid("phone", uid);
            if (account == null) {
                account = store.newAccount("", "", str(request, "phone"));
                account.name = "Usuário " + account.id;
                account.uids.put("phone", uid);
            }
            account.phoneVerified = true;
            return signIn(account);
        });

        backend.on("login/facebookLogin", request -> socialSignIn(store, request, "facebook"));
        backend.on("login/googleLogin", request -> socialSignIn(store, request, "google"));

        backend.on("login/register", request -> {
            String name = str(request, "name"), email = str(request, "email"), password = str(request, "password");
            String error = null;
            if (name.isEmpty() || email.isEmpty() || password.isEmpty()) error = "Preencha todos os campos";
            else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "E-mail inválido";
            else if (store.accountByEmail(email) != null) error = "Este e-mail já está cadastrado";
            else if (usernameTaken(store, str(request, "username"), null)) error = "Este nome de usuário já está em uso";
            else if (password.length() < 6) error = "A senha deve ter pelo menos 6 caracteres";
            else if (!str(request, "datebirth").isEmpty() && age(str(request, "datebirth")) < 0) error = "Data de nascimento inválida";
            if (error != null) {
                JsonObject reply = refuse(error);
                reply.addProperty("data", error);
                return reply;
            }
            Store.Account account = store.newAccount(name, email, str(request, "phone"));
            account.username = str(request, "username");
            account.password = password;
            account.birthDate = str(request, "datebirth");
            account.gender = str(request, "genre");
            return signIn(account);
        });

        backend.on("app/resetPassword", request -> {
            Store.Account account = store.accountByEmail(str(request, "email"));
            if (account == null) return refuse("Não encontramos uma conta com este e-mail");
            store.passwordResets.add(account.email);
            return ok("Enviamos as instruções para redefinir a senha para " + account.email);
        });

        backend.on("profile/fetchProfile", request -> user(account(store, request), "success", ""));

        // a change of the account's data, confirmed by the current password; "disable" closes the account
        backend.on("profile/updateProfile", request -> {
            Store.Account account = accountById(store, request);
            String type = str(request, "type"), value = str(request, "data");
            if (account.password.isEmpty()) return refuse("Crie uma senha antes de alterar os seus dados");
            if (!account.password.equals(str(request, "password"))) return refuse("Senha atual incorreta");
            if (value.isEmpty()) return refuse("Preencha todos os campos");
            String message;
            switch (type) {
                case "username":
                    if (usernameTaken(store, value, account)) return refuse("Este nome de usuário já está em uso");
                    account.username = value;
                    message = "Nome de usuário atualizado";
                    break;
                case "email":
                    Store.Account other = store.accountByEmail(value);
                    if (other != null && other != account) return refuse("Este e-mail já está em uso");
                    account.email = value;
                    account.emailVerified = false;
                    message = "E-mail atualizado";
                    break;
                case "phone":
                    account.phone = value;
                    account.phoneVerified = false;
                    message = "Telefone atualizado";
                    break;
                case "date":
                    if (age(value) < 0) return refuse("Data de nascimento inválida");
                    account.birthDate = value;
                    message = "Data de nascimento atualizada";
                    break;
                case "gender":
                    account.gender = value;
                    message = "Gênero atualizado";
                    break;
                case "password":
                    if (value.length() < 6) return refuse("A senha deve ter pelo menos 6 caracteres");
                    account.password = value;
                    message = "Senha alterada com sucesso";
                    break;
                case "disable":
                    account.disabled = true;
                    message = "Conta desativada";
                    break;
                default:
                    return refuse("Alteração desconhecida");
            }
            JsonObject reply = ok(message);
            reply.addProperty("data", type);
            return reply;
        });

        // a password for an account made by a sign-in service, confirmed by that service's uid
        backend.on("account/setPassword", request -> {
            Store.Account account = accountById(store, request);
            if (!account.password.isEmpty()) return refuse("Esta conta já possui uma senha");
            if (!account.uids.containsValue(str(request, "firebase_auth_uid"))) return refuse("Não foi possível confirmar a sua identidade");
            if (str(request, "password").length() < 6) return refuse("A senha deve ter pelo menos 6 caracteres");
            account.password = str(request, "password");
            return ok("Senha definida com sucesso");
        });

        // the app's device check: registers the device, or tells it to leave (banned, disconnected, session gone)
        backend.on("app/syncAccount", request -> {
            Store.Account account = store.accountById(str(request, "user_id"));
            if (account == null || account.disabled || !account.token.equals(str(request, "user_token"))) {
                return reply("logout", "Sessão encerrada");
            }
            if (account.banned) return reply("banned", "Esta conta foi suspensa");
            String deviceId = str(request, "device_id");
            Store.Device device = null;
            for (Store.Device d : account.devices) if (d.id.equalsIgnoreCase(deviceId)) device = d;
            if (device != null && !device.connected) {
                account.devices.remove(device);
                return reply("logout", "Este dispositivo foi desconectado");
            }
            if (device == null && !deviceId.isEmpty()) {
                device = new Store.Device();
                device.id = deviceId;
                device.date = Store.now("dd/MM/yyyy HH:mm");
                account.devices.add(device);
            }
            if (device != null) {
                device.name = str(request, "device_model");
                device.lastUpdate = Store.now("dd/MM/yyyy HH:mm");
            }
            return user(account, "success", "");
        });

        backend.on("session/fetchDevices", request -> devices(account(store, request), ""));

        backend.on("session/removeDevice", request -> {
            Store.Account account = account(store, request);
            for (Store.Device device : account.devices) {
                if (device.id.equalsIgnoreCase(str(request, "device_id"))) {
                    device.connected = false;
                    return devices(account, "Dispositivo desconectado");
                }
            }
            return refuse("Dispositivo não encontrado");
        });

        backend.on("app/sendEmailCode", request -> {
            Store.Account account = accountById(store, request);
            String email = str(request, "email");
            Store.Account other = store.accountByEmail(email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse("E-mail inválido");
            if (other != null && other != account) return refuse("Este e-mail já está em uso");
            account.emailCode = store.newEmailCode();
            return ok("Enviamos um código de verificação para " + email);
        });

        backend.on("app/verifyEmailCode", request -> {
            Store.Account account = accountById(store, request);
            String email = str(request, "email");
            if (account.emailCode == null || !account.emailCode.equals(str(request, "code"))) return refuse("Código inválido");
            Store.Account other = store.accountByEmail(email);
            if (other != null && other != account) return refuse("Este e-mail já está em uso");
            if (!email.isEmpty()) account.email = email;
            account.emailVerified = true;
            account.emailCode = null;
            return ok("E-mail verificado com sucesso");
        });

        backend.on("app/verifyPhoneCode", request -> {
            Store.Account account = accountById(store, request);
            if (!account.phoneCode.equals(str(request, "code"))) return refuse("Código inválido");
            account.phoneVerified = true;
            return ok("Telefone verificado com sucesso");
        });

        backend.on("app/sendRequest", request -> {
            if (str(request, "name").isEmpty() || str(request, "description").isEmpty()) return refuse("Preencha todos os campos");
            JsonObject record = request.deepCopy();
            record.addProperty("date", Store.now("dd/MM/yyyy HH:mm"));
            store.supportRequests.add(record);
            return ok("Solicitação enviada! Responderemos em breve.");
        });

        // the account's settings: only adult_content (0/1) is sent
        backend.on("app/updateConfig", request -> {
            Store.Account account = account(store, request);
            if (!request.has("adult_content")) return refuse("Configuração desconhecida");
            account.adultContent = Endpoints.num(request, "adult_content", 0) == 1;
            return ok(account.adultContent ? "Conteúdo adulto ativado" : "Conteúdo adulto desativado");
        });
    }

    /** Google and Facebook: the account of the service's uid, else of the e-mail (the uid is linked), else a new one. */
    private static JsonObject socialSignIn(Store store, JsonObject request, String provider) {
        if (store.requireIntegrity) return integrity(request);
        String uid = str(request, "uid");
        if (uid.isEmpty()) return refuse("Não foi possível entrar com esta conta");
        Store.Account account = store.accountByUid(provider, uid);
        if (account == null && !str(request, "email").isEmpty()) account = store.accountByEmail(str(request, "email"));
        if (account == null) {
            account = store.newAccount(str(request, "name"), str(request, "email"), str(request, "phone"));
            if (!str(request, "image_url").isEmpty()) account.imageUrl = str(request, "image_url");
            account.emailVerified = "true".equalsIgnoreCase(str(request, "email_verifield"));
        }
        account.uids.put(provider, uid);
        return signIn(account);
    }

    /**
     * The sign-ins with Store.requireIntegrity: a request without a Play Integrity token is asked for one; the stub
     * cannot check a verdict, so, like a licence server's stand-in, it refuses every token it is sent.
     */
    private static JsonObject integrity(JsonObject request) {
        if (str(request, "security_token").isEmpty()) return reply("verification", "Confirme a integridade do aplicativo");
        return refuse("Não foi possível confirmar a integridade do aplicativo");
    }

    private static JsonObject signIn(Store.Account account) {
        if (account.banned) return refuse("Esta conta foi suspensa");
        if (account.disabled) return refuse("Esta conta foi desativada");
        account.lastLogin = Store.now("dd/MM/yyyy HH:mm");
        return user(account, "success", "Login efetuado com sucesso");
    }

    /** The app's User: "date" is the birth date (the account screen shows it), "gender" the gender's name. */
    static JsonObject user(Store.Account account, String status, String message) {
        JsonObject user = reply(status, message);
        user.addProperty("user_id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("email", account.email);
        user.addProperty("email_verify", account.emailVerified);
        user.addProperty("phone", account.phone);
        user.addProperty("phone_verify", account.phoneVerified);
        user.addProperty("gender", genderName(account.gender));
        user.addProperty("join_date", account.joinDate);
        user.addProperty("last_login", account.lastLogin);
        user.addProperty("image_url", account.imageUrl);
        user.addProperty("password_available", !account.password.isEmpty());
        user.addProperty("age", String.valueOf(Math.max(age(account.birthDate), 0)));
        user.addProperty("token", account.token);
        user.addProperty("date", account.birthDate);
        user.addProperty("reference_code", "REF" + account.id);
        user.addProperty("adult_content", account.adultContent);
        return user;
    }

    private static JsonObject devices(Store.Account account, String message) {
        JsonObject reply = ok(message);
        reply.addProperty("device_code", account.loginCode);
        JsonArray devices = new JsonArray();
        for (Store.Device device : account.devices) {
            JsonObject d = new JsonObject();
            d.addProperty("device_id", device.id);
            d.addProperty("device_name", device.name);
            d.addProperty("ip", "127.0.0.1");
            d.addProperty("date", device.date);
            d.addProperty("last_update", device.lastUpdate);
            d.addProperty("device_status", device.connected ? "Conectado" : "Desconectado");
            devices.add(d);
        }
        reply.add("devices", devices);
        return reply;
    }

    private static boolean usernameTaken(Store store, String username, Store.Account except) {
        if (username.isEmpty()) return false;
        for (Store.Account a : store.accounts) if (a != except && a.username.equalsIgnoreCase(username)) return true;
        return false;
    }

    private static String genderName(String code) {
        try {
            return GENDERS[Integer.parseInt(code)];
        } catch (RuntimeException e) {
            return code;
        }
    }

    /** Age in years of a birth date DD/MM/YYYY; -1 when it is not a valid past date. */
    static int age(String birthDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        try {
            Date birth = format.parse(birthDate);
            if (birth.after(new Date())) return -1;
            Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
            b.setTime(birth);
            int years = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) years--;
            return years;
        } catch (ParseException e) {
            return -1;
        }
    }
}
