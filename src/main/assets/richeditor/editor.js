// 富文本编辑器页面：RichEditor 通过 RE.* 调用，内容变化时回调 RE_Android.onTextChange(html)。
var RE = {};
RE.editor = document.getElementById('editor');

RE.notify = function () {
    if (window.RE_Android) {
        window.RE_Android.onTextChange(RE.editor.innerHTML);
    }
};
RE.editor.addEventListener('input', RE.notify);

RE.exec = function (command, value) {
    RE.editor.focus();
    document.execCommand(command, false, value === undefined ? null : value);
    RE.notify();
};

RE.setBaseFontSize = function (size) { RE.editor.style.fontSize = size; };
RE.setBaseTextColor = function (color) { RE.editor.style.color = color; };
RE.setPadding = function (left, top, right, bottom) {
    RE.editor.style.padding = top + ' ' + right + ' ' + bottom + ' ' + left;
};
RE.setPlaceholder = function (text) { RE.editor.setAttribute('placeholder', text); };

RE.undo = function () { RE.exec('undo'); };
RE.redo = function () { RE.exec('redo'); };
RE.setBold = function () { RE.exec('bold'); };
RE.setItalic = function () { RE.exec('italic'); };
RE.setSubscript = function () { RE.exec('subscript'); };
RE.setSuperscript = function () { RE.exec('superscript'); };
RE.setStrikeThrough = function () { RE.exec('strikeThrough'); };
RE.setUnderline = function () { RE.exec('underline'); };
RE.setHeading = function (level) { RE.exec('formatBlock', '<h' + level + '>'); };
RE.setTextColor = function (color) { RE.exec('foreColor', color); };
RE.setTextBackgroundColor = function (color) { RE.exec('hiliteColor', color); };
RE.setIndent = function () { RE.exec('indent'); };
RE.setOutdent = function () { RE.exec('outdent'); };
RE.setJustifyLeft = function () { RE.exec('justifyLeft'); };
RE.setJustifyCenter = function () { RE.exec('justifyCenter'); };
RE.setJustifyRight = function () { RE.exec('justifyRight'); };
RE.setBlockquote = function () { RE.exec('formatBlock', '<blockquote>'); };
RE.setBullets = function () { RE.exec('insertUnorderedList'); };
RE.setNumbers = function () { RE.exec('insertOrderedList'); };

// 选中文字设为指定字号（如 '16px'）：先用 fontSize 7 标记，再换成带 font-size 的 span
RE.setFontSize = function (size) {
    RE.exec('fontSize', '7');
    var fonts = RE.editor.getElementsByTagName('font');
    for (var i = fonts.length - 1; i >= 0; i--) {
        var font = fonts[i];
        if (font.getAttribute('size') === '7') {
            var span = document.createElement('span');
            span.style.fontSize = size;
            while (font.firstChild) {
                span.appendChild(font.firstChild);
            }
            font.parentNode.replaceChild(span, font);
        }
    }
    RE.notify();
};

RE.insertNode = function (node) {
    var holder = document.createElement('div');
    holder.appendChild(node);
    RE.exec('insertHTML', holder.innerHTML);
};

RE.insertLink = function (href, title) {
    var a = document.createElement('a');
    a.setAttribute('href', href);
    a.textContent = title;
    RE.insertNode(a);
};

RE.insertTodo = function () {
    var box = document.createElement('input');
    box.setAttribute('type', 'checkbox');
    box.setAttribute('name', String(new Date().getTime()));
    RE.insertNode(box);
    RE.exec('insertHTML', '&nbsp;');
};

RE.insertImage = function (index, url, alt) {
    var img = document.createElement('img');
    img.setAttribute('id', 'img' + index);
    img.setAttribute('src', url);
    img.setAttribute('alt', alt);
    RE.insertNode(img);
    RE.exec('insertHTML', '<br>');
};
