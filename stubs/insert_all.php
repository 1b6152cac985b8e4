<?php
// Stand-in for the app's web server behind http://sync.example/insert_all.php and
// http://upload.example/insert_all.php, which can't be had here. Run it with PHP's built-in server:
//   php -S 127.0.0.1:8080 stubs/insert_all.php
// and point the app at it with the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080).
// Each POST carries `table` and `data` (a JSON array of rows); the rows go into that table of
// stubs/iikeydi.sqlite (created with the columns it receives, rows replaced by id), and the answer
// is the JSON array of the ids it stored.
$table = preg_replace('/\W/', '', $_POST['table'] ?? '');
$rows = json_decode($_POST['data'] ?? '', true);
header('Content-Type: application/json');
if ($table === '' || !is_array($rows)) {
    http_response_code(400);
    echo '[]';
    return;
}
$db = new PDO('sqlite:' . __DIR__ . '/iikeydi.sqlite');
$db->setAttribute(PDO::ATTR_ERRMODE, PDO::ERRMODE_EXCEPTION);
$db->exec("CREATE TABLE IF NOT EXISTS \"$table\" (id PRIMARY KEY)");
$have = array_column($db->query("PRAGMA table_info(\"$table\")")->fetchAll(), 'name');
$ids = [];
foreach ($rows as $row) {
    $columns = array_map(function ($c) { return preg_replace('/\W/', '', $c); }, array_keys($row));
    foreach (array_diff($columns, $have) as $column) {
        $db->exec("ALTER TABLE \"$table\" ADD COLUMN \"$column\"");
        $have[] = $column;
    }
    $db->prepare("INSERT OR REPLACE INTO \"$table\" (\"" . implode('","', $columns) . '") VALUES ('
        . implode(',', array_fill(0, count($columns), '?')) . ')')->execute(array_values($row));
    $ids[] = $row['id'];
}
echo json_encode($ids);
